/*
 * Sends a password change for a user, keyed by a message code, as three unencoded form fields to
 * the users module, then turns the JSON reply into a callback. The reply message goes to onSuccess
 * only when code is "200" and state is "1", otherwise to onError.
 */
package com.privavex.app.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.util.LogUtil;

public class ModifyPasswordRequest extends BaseTask {
	public void modifyPassword(final Context context, String msgCode,String userName,
			String newPassWord,
			final HttpRequest.ResultCallback callback) {
		HttpDatas httpDatas = new HttpDatas();
		httpDatas.unEncodePut("msgCode", msgCode);
		httpDatas.unEncodePut("userName", userName);
		httpDatas.unEncodePut("newPassWord", newPassWord);
		new HttpRequest().execute(
				context,
				"http://api.example:86/api.php?m=users&c=index&a=modiyMsmUserPwd&appId=YOUR_APP_ID",
				tag, httpDatas,
				new HttpRequest.ResponseListener() {
					@Override
					public void onResponse(String tag, String jsonStr) {
						// With no callback the reply is dropped without being logged.
						if (callback != null) {
							try {
								LogUtil.log(jsonStr);
								Gson gson = new Gson();
								HttpResult<Object> result = gson.fromJson(jsonStr,
										new TypeToken<HttpResult<Object>>() {
										}.getType());
								// Both checks must hold, so a reply with code "200" but state "0"
								// still reports onError with the server's message.
								if ("200".equals(result.getCode())
										&& "1".equals(result.getState())) {
									callback.onSuccess(tag, result.getMsg());
								} else {
									callback.onError(tag, result.getMsg());
								}
							} catch (Exception e) {
								// Any parse failure, such as a non-JSON body, reports "-1"
								// followed by the localized network-error text.
								callback.onError(
										tag,
										"-1"
												+ context
														.getString(R.string.net_error));
							}

						}
					}

					@Override
					public void onError(String type, String msg) {
						callback.onError(type, msg);
					}
				});
	}
}
