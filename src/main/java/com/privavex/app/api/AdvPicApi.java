/*
 * Requests advertisement image records from the server and reports only the first one to a
 * ResultCallback. loadAdvPic sends an empty parameter set through HttpRequest under the inherited
 * tag. The anonymous listener then parses the JSON envelope and checks its state field. It
 * converts the data array with Gson and hands element zero to the callback.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.Advs;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.util.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * @ClassName AdvPicApi
 * @Description 获取广告图片信息
 */
public class AdvPicApi extends BaseTask {

	private static final String ADV_PIC_URL = "http://api.videoapp.example:86/api.php?m=videos&c=index&a=advPic&appId=YOUR_APP_ID";

	/**
	 * @param context 上下文对象
	 * @Description 请求广告图片数据，回调返回第一条{@link Advs}
	 */
	public void loadAdvPic (final Context context, final ResultCallback callback) {

		// No fields are added to the parameter object before the request is sent.
		HttpDatas param = new HttpDatas();

		new HttpRequest().request(context, "http://api.videoapp.example:86/api.php?m=videos&c=index&a=advPics&appId=YOUR_APP_ID", tag, param, new ResponseListener() {
			@Override
			public void onResponse(String responseTag, String responseMsg) {
				if (callback != null) {
					try {
						LogUtil.print(responseMsg);
						JSONObject object = new JSONObject(responseMsg);
						// optString yields an empty string for a missing key, so a reply without
						// state falls to the error branch below.
						if("1".equals(object.optString("state"))){
							if(!object.optString("data").equals("")){
								String data = object.optString("data");
								List<Advs> mList = (List<Advs>) new Gson().fromJson(data, new TypeToken<List<Advs>>() {}.getType());
								// Only the first parsed advertisement is passed on; the rest of
								// the list is dropped.
								callback.onSuccess(responseTag, mList.get(0));
							}else {
								callback.onError(responseTag, context.getString(R.string.no_data));
							}
						}else {
							// The server message is appended directly to the prefix, so a msg of
							// "timeout" reaches the callback as "1000timeout".
							callback.onError(responseTag, "1000" + object.optString("msg"));
						}
					} catch (JSONException e) {
						callback.onError(responseTag, "-1" + context.getString(R.string.net_error));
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
