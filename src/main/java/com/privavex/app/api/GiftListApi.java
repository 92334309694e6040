/*
 * Loads the gift list for a user in two variants that share one URL, one request parameter and the
 * same parsing. loadGiftList shows a LoadingDialog held in a field and dismisses it when the reply
 * or error arrives. loadGiftListSilently sends the same request with no dialog. Both check the
 * state field with org.json, then let Gson map the whole reply into an HttpResult wrapping a
 * ResponseResult of GiftEntity items. Any exception while parsing becomes "-1" followed by the
 * localized network-error text.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.GiftEntity;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.ResponseResult;
import com.privavex.app.widget.LoadingDialog;

import java.util.List;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * @ClassName GiftListApi
 * @Description 获取礼物列表
 */
public class GiftListApi extends BaseTask {
	/**
	 * Set by each loadGiftList call and read by its listener to close the dialog.
	 */
	private LoadingDialog loadingDialog;

	public GiftListApi() {
	}

	public void loadGiftList(final Context context, String userSign, final ResultCallback callback) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("请稍候...");
		loadingDialog.show();
		HttpDatas param = new HttpDatas();
		param.unEncodePut("userSign", userSign);
		new HttpRequest().request(context, "http://api.videoapp.example:86/api.php?m=gifts&c=index&a=giftLsit&appId=YOUR_APP_ID",
				tag, param, new ResponseListener() {

					@Override
					public void onResponse(String responseTag, String responseMsg) {
						if (callback != null) {
							try {
								JSONObject object = new JSONObject(responseMsg);
								// Only a state of "1" goes on to Gson; any other value forwards
								// the server's msg text as the error.
								if (object.getString("state").equals("1")) {
									HttpResult<ResponseResult<List<GiftEntity>>> result = new Gson().fromJson(responseMsg,
											new TypeToken<HttpResult<ResponseResult<List<GiftEntity>>>>() {
											}.getType());
									callback.onSuccess(responseTag, result.getData());
								} else {
									callback.onError(responseTag, object.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								callback.onError(responseTag, "-1" + context.getString(R.string.net_error));
							}
							// The dialog is closed after the callback has run, both on success and
							// after a parse error.
							if (context != null) {
								loadingDialog.dismiss();
							}
						}
					}

					@Override
					public void onError(String responseTag, String errMsg) {
						if (context != null) {
							loadingDialog.dismiss();
						}
						callback.onError(responseTag, errMsg);
					}
				});
	}

	/**
	 * Makes the same request with the same parsing as loadGiftList, but no dialog is created,
	 * shown or dismissed.
	 */
	public void loadGiftListSilently(final Context context, String userSign, final ResultCallback callback) {
		HttpDatas param = new HttpDatas();
		param.unEncodePut("userSign", userSign);
		new HttpRequest().request(context, "http://api.videoapp.example:86/api.php?m=gifts&c=index&a=giftLsit&appId=YOUR_APP_ID",
				tag, param, new ResponseListener() {

					@Override
					public void onResponse(String responseTag, String responseMsg) {
						if (callback != null) {
							try {
								JSONObject object = new JSONObject(responseMsg);
								if (object.getString("state").equals("1")) {
									HttpResult<ResponseResult<List<GiftEntity>>> result = new Gson().fromJson(responseMsg,
											new TypeToken<HttpResult<ResponseResult<List<GiftEntity>>>>() {
											}.getType());
									callback.onSuccess(responseTag, result.getData());
								} else {
									callback.onError(responseTag, object.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								callback.onError(responseTag, "-1" + context.getString(R.string.net_error));
							}
						}
					}

					@Override
					public void onError(String responseTag, String errMsg) {
						// Transport errors are forwarded only while a Context is present; with a
						// null context the error is not passed on.
						if (context != null) {
							callback.onError(responseTag, errMsg);
						}

					}
				});
	}
}
