/*
 * Posts a gift send (vId, gift id, user sign and count) to the gifts module and decodes the reply
 * as a GiftEntity result. Both methods build the same four form fields and call the same endpoint;
 * sendGiftWithDuration adds sendTimeLength and shows no loading dialog. A reply with state "1"
 * passes its data object to onSuccess, and any other state passes the server message to onError.
 */
package com.privavex.app.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.GiftEntity;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.widget.LoadingDialog;

public class SendGiftRequest extends BaseTask{

	/**
	 * Kept in a field so the anonymous listener can dismiss it; each sendGift call replaces it
	 * with a new dialog.
	 */
	private LoadingDialog loadingDialog;
	
	
	public void sendGift(Context context, String tag, String userSign,
			String vId,String giftId,int number,final HttpRequest.ResultCallback callback) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("请稍候...");
		loadingDialog.show();
		HttpDatas httpDatas = new HttpDatas();
		httpDatas.unEncodePut("vId", vId);
		httpDatas.unEncodePut("giftId", giftId);
		httpDatas.unEncodePut("userSign", userSign);
		// The count is sent as text, so 3 becomes "3".
		httpDatas.unEncodePut("number", number+"");
		new HttpRequest().execute(
				context,
				"http://api.example:86/api.php?m=gifts&c=index&a=freeSendGift&appId=YOUR_APP_ID",
				tag, httpDatas,
				new HttpRequest.ResponseListener() {
					@Override
					public void onResponse(String tag, String jsonStr) {
						try {
							Gson gson = new Gson();
							HttpResult<GiftEntity> result = gson.fromJson(
									jsonStr,
									new TypeToken<HttpResult<GiftEntity>>() {
									}.getType());
							// Only state is checked here; the code field of the reply is not
							// looked at.
							if (result.getState().equals("1")) {
								callback.onSuccess(tag, result.getData());
							} else {
									callback.onError(tag,
											result.getMsg());
							}
						} catch (Exception e) {
							// A parse failure, or a reply with no state, ends here and reports
							// "-1" plus the localized network-error text.
							e.printStackTrace();
							callback.onError(tag,
									"-1" + context.getString(R.string.net_error));
						}
						// The dialog is dismissed only after the callback has run, on every
						// response path.
						if(context!=null)
							loadingDialog.dismiss();
					}

					@Override
					public void onError(String tag, String msg) {
						// On a request error the dialog is dismissed before the callback runs.
						if(context!=null)
							loadingDialog.dismiss();
						// A 40010 message is forwarded as the same string, and every other message
						// also passes on unchanged.
						if("40010".equals(msg)){
							callback.onError(tag, "40010");
						}else{
							callback.onError(tag, msg);
						}
					}
				});
	}
	
	public void sendGiftWithDuration(Context context, String tag, String userSign,
			String vId,String giftId,int number,String sendTimeLength,final HttpRequest.ResultCallback callback) {
		HttpDatas httpDatas = new HttpDatas();
		httpDatas.unEncodePut("vId", vId);
		httpDatas.unEncodePut("giftId", giftId);
		httpDatas.unEncodePut("userSign", userSign);
		httpDatas.unEncodePut("number", number+"");
		// This is the only field beyond those of sendGift; the reply is handled the same way,
		// without a dialog.
		httpDatas.unEncodePut("sendTimeLength", sendTimeLength);
		new HttpRequest().execute(
				context,
				"http://api.example:86/api.php?m=gifts&c=index&a=freeSendGift&appId=YOUR_APP_ID",
				tag, httpDatas,
				new HttpRequest.ResponseListener() {
					@Override
					public void onResponse(String tag, String jsonStr) {
						try {
							Gson gson = new Gson();
							HttpResult<GiftEntity> result = gson.fromJson(
									jsonStr,
									new TypeToken<HttpResult<GiftEntity>>() {
									}.getType());
							if (result.getState().equals("1")) {
								callback.onSuccess(tag, result.getData());
							} else {
								callback.onError(tag,
											result.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onError(tag,
									"-1" + context.getString(R.string.net_error));
						}
					}

					@Override
					public void onError(String tag, String msg) {
						if("40010".equals(msg)){
							callback.onError(tag, "40010");
						}else{
							callback.onError(tag, msg);
						}
					}
				});
	}
}
