/*
 * Confirms a finished payment with the server while a loading dialog is shown. All work happens in
 * the constructors: each one shows the dialog, builds the same four parameters and sends the
 * request at once, so creating an instance is the call. The first constructor posts to the order
 * payment endpoint and can return the userType field. The second posts to the single gift order
 * endpoint and returns no data. Each listener path dismisses the dialog before it checks or uses
 * the callback.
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

public class PaymentVerifier {

	/**
	 * Written by the constructor and read by the listener. Because it is dismissed first on each
	 * path, it closes even when callback is null.
	 */
	private LoadingDialog dialog;

	public static final String PAY_SUCCESS_URL = "http://api.videoapp.example:86/api.php?m=buy&c=index&a=orderPaySucces&appId=YOUR_APP_ID";

	public PaymentVerifier(final Context context, final String type,
			String userSign, String orderCode, String orderPayBill, String state,
			final ResultCallback callback) {
		dialog = new LoadingDialog(context);
		dialog.setMessage("正在验证支付信息...");
		dialog.show();
		HttpDatas params = new HttpDatas();
		params.unEncodePut("userSign", userSign);
		params.unEncodePut("orderCode", orderCode);
		params.unEncodePut("orderPayBill", orderPayBill);
		params.unEncodePut("state", state);
		HttpRequest request = new HttpRequest();
		request.sendRequest(context, PAY_SUCCESS_URL, "RebackOrderStatusTask", params,
				new ResponseListener() {

					@Override
					public void onResponse(String tag, String response) {
						dialog.dismiss();
						if (callback != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getString("state").equals("1")) {
									// type "1" reports success with an empty string and never
									// reads data. Any other type requires data.userType, and if it
									// is missing the exception turns a state-"1" reply into
									// onError.
									if (!type.equals("1")) {
										JSONObject dataJson = jsonObject
												.getJSONObject("data");
										String userType = dataJson
												.getString("userType");
										callback.onSuccess(tag, userType);
									} else {
										callback.onSuccess(tag, "");
									}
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
	/**
	 * Follows the same flow as the first constructor without the type switch, and success always
	 * passes an empty string.
	 */
	public PaymentVerifier(final Context context, String userSign, String orderCode, String orderPayBill, String state,
			final ResultCallback callback) {
		dialog = new LoadingDialog(context);
		dialog.setMessage("正在验证支付信息...");
		dialog.show();
		HttpDatas params = new HttpDatas();
		params.unEncodePut("userSign", userSign);
		params.unEncodePut("orderCode", orderCode);
		params.unEncodePut("orderPayBill", orderPayBill);
		params.unEncodePut("state", state);
		HttpRequest request = new HttpRequest();
		request.sendRequest(context,
				"http://api.videoapp.example:86/api.php?m=gifts&c=index&a=oneGiftOrderPaySucces&appId=YOUR_APP_ID",
				"GiftPaySuccessTask", params,
				new ResponseListener() {
					
					@Override
					public void onResponse(String tag, String response) {
						dialog.dismiss();
						if (callback != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getString("state").equals("1")) {
									callback.onSuccess(tag, "");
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
