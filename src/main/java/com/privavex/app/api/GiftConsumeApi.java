/*
 * Fetches one page of a user's gift consumption records and hands them to a ResultCallback. The
 * reply is parsed with Gson into an HttpResult that wraps a ResponseResult of Prepaid items, and a
 * state of "1" is the only success.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.Prepaid;
import com.privavex.app.newentity.ResponseResult;

import java.util.List;

public class GiftConsumeApi extends BaseTask {

	public void getGiftConsumeList(final Context context, int page,
			String userSign, final ResultCallback callback) {
		HttpDatas requestParams = new HttpDatas();
		requestParams.unEncodePut("userSign", userSign);
		requestParams.unEncodePut("page", "" + page);
		HttpRequest request = new HttpRequest();
		// tag is not declared here, so it is the field inherited from BaseTask.
		request.sendRequest(context,
				"http://api.videoapp.example:86/api.php?m=gifts&c=index&a=consume&appId=YOUR_APP_ID",
				tag, requestParams, new ResponseListener() {

			@Override
			public void onResponse(String tag, String response) {
				if (callback != null) {
					try {
						com.google.gson.Gson gson = new com.google.gson.Gson();
						HttpResult<ResponseResult<List<Prepaid>>> hr = gson
								.fromJson(response,
										new com.google.gson.reflect.TypeToken<HttpResult<ResponseResult<List<Prepaid>>>>() {
										}.getType());
						// Success depends on state alone, while the play-record requests also
						// require code "200". Any parsing failure, including a missing state, ends
						// in the catch and reports "-1" followed by the localized net_error text.
						if (hr.getState().equals("1")) {
							callback.onSuccess(tag, hr.getData());
						} else {
							callback.onError(tag, hr.getMsg());
						}
					} catch (Exception e) {
						callback.onError(tag, "-1" + context.getString(R.string.net_error));
					}
				}
			}

			@Override
			public void onError(String tag, String response) {
				callback.onError(tag, response);
			}
		});
	}
}
