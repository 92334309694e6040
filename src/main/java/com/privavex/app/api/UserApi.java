/*
 * Handles login and user-profile lookup against the user endpoints. login optionally shows a
 * loading dialog and picks a password or a message-code field by loginType. It also sends the
 * terminal type and IP. loadUserInfo always shows the dialog and sends only userSign. Both methods
 * send the tag "Login", and both listeners close the dialog, require code "200" and state "1",
 * then pass the first User of the data list to the callback.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.entity.User;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.util.LogUtil;
import com.privavex.app.widget.LoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 用户接口辅助类
 */
public class UserApi extends BaseTask {
	/**
	 * Holds the dialog of the latest call; the listeners null-check it because login may run
	 * without creating one.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * 登录
	 *
	 * @param context
	 * @param isLoading
	 * @param loginType
	 * @param userName
	 * @param credential
	 * @param terminalType
	 * @param ip
	 */
	public void login(final Context context, boolean isLoading, int loginType, String userName, String credential, String
			terminalType, String ip, final ResultCallback callback) {

		if (isLoading) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage(context.getResources().getString(R.string.loading));
			loadingDialog.show();
		}
		HttpDatas params = new HttpDatas();
		params.unEncodePut("userName", userName);
		// loginType 0 sends the credential as passWord; any other value, such as 1, sends it as
		// msgCode.
		if (loginType == 0) {
			params.unEncodePut("passWord", credential);
		} else {
			params.unEncodePut("msgCode", credential);
		}
		params.unEncodePut("mobileType", terminalType);
		params.unEncodePut("loginIp", ip);

		new HttpRequest().request(context, "http://api.videoapp.example:86/api.php?m=users&c=index&a=userLogin&appId=YOUR_APP_ID",
				"Login", params, new ResponseListener() {

					@Override
					public void onResponse(String responseTag, String responseMsg) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						if (callback != null) {
							try {
								// Building this JSONObject makes malformed text throw
								// JSONException, which the catch turns into the network-error
								// message; the object is not read afterwards.
								JSONObject object = new JSONObject(responseMsg);
								HttpResult<List<User>> result = new Gson().fromJson(responseMsg, new TypeToken<HttpResult<List<User>>>() {
								}.getType());
								// Both conditions must hold, so a reply with state "1" but a code
								// other than "200" still goes to onError with the server's msg.
								if ("200".equals(result.getCode()) && "1".equals(result.getState())) {
									// Only the first User of the returned list is delivered.
									callback.onSuccess(responseTag, result.getData().get(0));
								} else {
									callback.onError(responseTag, result.getMsg());
								}
							} catch (JSONException e) {
								callback.onError(responseTag, "-1" + context.getString(R.string.net_error));
							}
						}
					}

					@Override
					public void onError(String responseTag, String errMsg) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						callback.onError(responseTag, errMsg);
					}
				});
	}

	/**
	 * 获取用户信息，回调返回 {@link User}
	 **/
	public void loadUserInfo(final Context context, String userSign, final ResultCallback callback) {
		// Unlike login, this method always shows the dialog.
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage(context.getResources().getString(R.string.loading));
		loadingDialog.show();
		HttpDatas params = new HttpDatas();
		params.unEncodePut("userSign", userSign);
		// Passes the same "Login" tag that login uses.
		new HttpRequest().request(context, "http://api.videoapp.example:86/api.php?m=users&c=index&a=userSignGetUsersInfor&appId=YOUR_APP_ID",  "Login", params, new ResponseListener
				() {

			@Override
			public void onResponse(String responseTag, String responseMsg) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (callback != null) {
					try {
						LogUtil.print(responseMsg);
						JSONObject object = new JSONObject(responseMsg);
						HttpResult<List<User>> result = new Gson().fromJson(responseMsg, new TypeToken<HttpResult<List<User>>>() {
						}.getType());
						// Applies the same rule as login: code "200" and state "1", then element
						// zero of the data list.
						if ("200".equals(result.getCode()) && "1".equals(result.getState())) {
							callback.onSuccess(responseTag, result.getData().get(0));
						} else {
							callback.onError(responseTag, result.getMsg());
						}
					} catch (JSONException e) {
						callback.onError(responseTag, "-1" + context.getString(R.string.net_error));
					}
				}
			}

			@Override
			public void onError(String responseTag, String errMsg) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				callback.onError(responseTag, errMsg);
			}
		});
	}
}
