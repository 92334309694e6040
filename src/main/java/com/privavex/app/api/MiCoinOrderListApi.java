/*
 * Loads the recharge packages for the coin currency and wraps each one in a MiCoinEntity2 before
 * handing them on. A LoadingDialog is shown before the request and dismissed first in both
 * listener methods. On state "1" the reply is mapped into an HttpResult of MiCoinOrderListEntity.
 * Every MiCoinEntity is then wrapped, and the callback receives a List<Object> of the wrappers.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.MiCoinEntity;
import com.privavex.app.newentity.MiCoinEntity2;
import com.privavex.app.newentity.MiCoinOrderListEntity;
import com.privavex.app.util.LogUtil;
import com.privavex.app.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * @ClassName MiCoinOrderListApi
 * @Description 米币充值的相关数据获取
 */
public class MiCoinOrderListApi extends BaseTask {
	private LoadingDialog loadingDialog;
	public static final String MI_COIN_LIST_URL = "http://api.videoapp.example:86/api.php?m=gifts&c=index&a=micoinLsit&appId=YOUR_APP_ID";

	/**
	 * @param context 上下文对象
	 * @Description 请求米币充值的套餐列表，回调返回{@link MiCoinEntity2}集合
	 */
	public void loadMiCoinOrders (final Context context, String userSign, final ResultCallback callback) {

		// Stored in a field so the listener can dismiss it; each call replaces it.
		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();

		HttpDatas params = new HttpDatas();
		params.unEncodePut("userSign", userSign);
		new HttpRequest().request(context, MI_COIN_LIST_URL, "GetMiCoinOrderListTask", params, new ResponseListener() {

			@Override
			public void onResponse (String responseTag, String responseMsg) {
				loadingDialog.dismiss();
				try {
					LogUtil.d("接口收到的数据：" + responseMsg);
					HttpResult<MiCoinOrderListEntity> result =
					        new Gson().fromJson(responseMsg , new TypeToken<HttpResult<MiCoinOrderListEntity>>() {
					        }.getType());
					if (result.getState().equals("1")) {
						List<MiCoinEntity> datas = result.getData().getDatas();
						int size = datas.size();
						List<Object> list = new ArrayList<>();
						// Keeps the reply's order: for example, three packages give three
						// MiCoinEntity2 objects at indices 0, 1 and 2.
						for (int i = 0; i < size; i++) {
							list.add(new MiCoinEntity2(datas.get(i)));
						}
						callback.onSuccess(responseTag, list);
						// Runs after onSuccess, so the wrapper list has already been built and
						// delivered; only the source list taken from the parsed reply is emptied.
						datas.clear();
					} else {
						callback.onError(responseTag, result.getMsg());
					}
				} catch (Exception e) {
					// Every exception raised while parsing or wrapping ends here with a fixed
					// text.
					callback.onError(responseTag, "网络异常");
				}
			}

			@Override
			public void onError (String responseTag, String errMsg) {
				loadingDialog.dismiss();
				callback.onError(responseTag, errMsg);
			}
		});
	}
}
