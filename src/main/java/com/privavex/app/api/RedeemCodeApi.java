/*
 * Submits a redeem code under a user sign while a loading dialog is shown. The server's msg text
 * goes to the callback on both success and failure. Success means state "1". A reply that is not
 * JSON, or that lacks state or msg, becomes "-1" followed by the net_error text.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.widget.LoadingDialog;

import org.json.JSONObject;

public class RedeemCodeApi {
	/**
	 * Replaced on every redeemCode call and read again when the reply arrives, so the listener
	 * dismisses whatever dialog the field holds at that moment.
	 */
	private LoadingDialog dialog;

	public static final String CHECK_CODE_URL = "http://api.videoapp.example:86/api.php?m=convert&c=index&a=checkCode&appId=YOUR_APP_ID";

	public RedeemCodeApi() {
	}

	public void redeemCode(final Context context, String userSign,
			String code, final ResultCallback callback) {
		dialog = new LoadingDialog(context);
		dialog.setMessage("正在兑换...");
		dialog.show();
		HttpDatas params = new HttpDatas();
		params.unEncodePut("userSign", userSign);
		params.unEncodePut("code", code);
		HttpRequest request = new HttpRequest();
		request.sendRequest(context, CHECK_CODE_URL, "RedeemCodeTask", params,
				new ResponseListener() {

					@Override
					public void onResponse(String tag, String response) {
						dialog.dismiss();
						if (callback != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getString("state").equals("1")) {
									callback.onSuccess(tag, jsonObject.getString("msg"));
								} else {
									callback.onError(tag, jsonObject.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								callback.onError(tag, "-1"
										+ context.getString(R.string.net_error));
							}
						}
					}

					@Override
					public void onError(String tag, String response) {
						dialog.dismiss();
						callback.onError(tag, response);
					}
				});
	}

}
