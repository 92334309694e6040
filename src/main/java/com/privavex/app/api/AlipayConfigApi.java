/*
 * Fetches the Alipay payment configuration and delivers it as an AliEntity. The listener reads the
 * state field and maps the data string with Gson when state is "1". Otherwise it forwards the
 * server's msg, and any JSON error becomes a fixed network-error text.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.AliEntity;
import com.privavex.app.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * @ClassName AlipayConfigApi
 * @Description 支付宝支付信息请求
 */
public class AlipayConfigApi extends BaseTask {
	public static final String ALIPAY_CONFIG_URL = "http://api.videoapp.example:86/api.php?m=sys&c=index&a=alipayConfig&appId=YOUR_APP_ID";

	public void loadAlipayConfig(final Context context, final ResultCallback callback) {
		// No parameter object is built; null is passed as the parameter set.
		HttpDatas param = null;
		new HttpRequest().request(context, ALIPAY_CONFIG_URL, tag, param, new ResponseListener() {
			@Override
			public void onResponse(String responseTag, String responseMsg) {
				if (callback != null) {
					try {
						JSONObject object = new JSONObject(responseMsg);
						// getString throws JSONException when state, data or msg is absent, which
						// sends control to the catch below.
						if (object.getString("state").equals("1")) {
							AliEntity aliEntity = new Gson().fromJson(object.getString("data"), AliEntity.class);
							LogUtil.d("Ali支付请求格式化值：" + aliEntity.toString());
							callback.onSuccess(responseTag, aliEntity);
						} else {
							callback.onError(responseTag, object.getString("msg"));
						}
					} catch (JSONException e) {
						callback.onError(responseTag, "网络异常");
					}
				}
			}

			@Override
			public void onError(String responseTag, String errMsg) {
				callback.onError(responseTag, errMsg);
			}
		});
	}
}
