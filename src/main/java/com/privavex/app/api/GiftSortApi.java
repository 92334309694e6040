/*
 * Fetches gift ranking lists for a video, either the plain ranking or the top-100 variant. Both
 * methods send type, vId and sId, and the top-100 one also sends userSign. They use the inherited
 * tag and deserialize the whole reply with Gson in one step before checking the state. The plain
 * list arrives as a list of LVLove; the top-100 result is wrapped in GiftResponseResult. Parse
 * failures of any kind become "-1" plus the localized network-error text.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.GiftResponseResult;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.LVLove;
import com.privavex.app.widget.LoadingDialog;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * @ClassName GiftSortApi
 * @Description 获取礼物排行列表
 */
public class GiftSortApi extends BaseTask {
	private LoadingDialog loadingDialog;

	/**
	 * 获取礼物排行列表
	 *
	 * @param context   上下文
	 * @param callback  回调接口
	 * @param type      请求参数 type
	 * @param vId       视频编号
	 * @param superId   请求参数 sId
	 */
	public void loadGiftSort(final Context context, final String type, final String superId, final String vId, final ResultCallback callback) {
		HttpDatas params = new HttpDatas();
		// superId comes before vId in the signature, and superId is sent under the key "sId".
		params.unEncodePut("type", type);
		params.unEncodePut("vId", vId);
		params.unEncodePut("sId", superId);
		new HttpRequest().request(context, "http://api.videoapp.example:86/api.php?m=gifts&c=index&a=giftSort&appId=YOUR_APP_ID", tag, params, new ResponseListener() {
			@Override
			public void onResponse(String responseTag, String responseMsg) {
				if (callback != null) {
					try {
						HttpResult<List<LVLove>> result = new Gson().fromJson(responseMsg, new TypeToken<HttpResult<List<LVLove>>>() {
						}.getType());
						// Gson has already mapped the whole reply, so state is read through the
						// typed getter; "1" passes the data list on and any other value forwards
						// the server's msg.
						if (result.getState().equals("1")) {
							callback.onSuccess(responseTag, result.getData());
						} else {
							callback.onError(responseTag, result.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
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


	/**
	 * 获取礼物排行列表（前100）
	 *
	 * @param context   上下文
	 * @param callback  回调接口
	 * @param userSign  用户标识符
	 * @param type      请求参数 type
	 * @param vId       视频编号
	 * @param superId   请求参数 sId
	 */
	public void loadGiftSortTop100(final Context context,final String userSign,final String type, final String superId, final String vId, final ResultCallback callback) {
		// userSign is the only field added compared with loadGiftSort; the other values go out
		// under the same keys.
		HttpDatas params = new HttpDatas();
		params.unEncodePut("userSign",userSign);
		params.unEncodePut("type", type);
		params.unEncodePut("vId", vId);
		params.unEncodePut("sId", superId);
		new HttpRequest().request(context, "http://api.videoapp.example:86/api.php?m=gifts&c=index&a=giftSortTop100&appId=YOUR_APP_ID", tag, params, new ResponseListener() {
			@Override
			public void onResponse(String responseTag, String responseMsg) {
				if (callback != null) {
					try {
						// The top-100 reply carries its list inside GiftResponseResult, so the
						// callback receives that wrapper rather than a bare list.
						HttpResult<GiftResponseResult<List<LVLove>>> result = new Gson().fromJson(responseMsg, new TypeToken<HttpResult<GiftResponseResult<List<LVLove>>>>() {
						}.getType());
						if (result.getState().equals("1")) {
							callback.onSuccess(responseTag, result.getData());
						} else {
							callback.onError(responseTag, result.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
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
