package com.privavex.app.listener;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavex.app.R;
import com.privavex.app.api.GiftOrderCodeApi;
import com.privavex.app.api.OrderApi;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.WXPayEntity;

/**
 * WeChat orders: creates the order and hands back, under the tag "getReserveOrder", the WeChat pay
 * request the server answers with it, together with the order (a WXPayEntity).
 */
public class OrderCreator {

	/**
	 * Both order kinds share this tag, so a callback can't tell them apart by tag.
	 */
	public static final String TAG = "getReserveOrder";

	/**
	 * A video or VIP order.
	 */
	public void createOrder(Context context, String userSign, String vId, String onlinePayCompany,
			String orderType, HttpRequest.ResultCallback callback) {
		HttpDatas params = new HttpDatas();
		params.unEncodePut("userSign", userSign);
		params.unEncodePut("vId", vId);
		params.unEncodePut("onlinePayCompany", onlinePayCompany);
		params.unEncodePut("orderType", orderType);
		reserve(context, OrderApi.CREATE_ORDER_URL, params, callback);
	}

	/**
	 * A coin top-up order for the package giftId.
	 */
	public void createGiftOrder(Context context, String userSign, String onlinePayCompany, String giftId,
			HttpRequest.ResultCallback callback) {
		HttpDatas params = new HttpDatas();
		params.unEncodePut("userSign", userSign);
		params.unEncodePut("onlinePayCompany", onlinePayCompany);
		params.unEncodePut("giftId", giftId);
		reserve(context, GiftOrderCodeApi.GIFT_ORDER_CODE_URL, params, callback);
	}

	private void reserve(final Context context, String url, HttpDatas params,
			final HttpRequest.ResultCallback callback) {
		new HttpRequest().request(context, url, TAG, params, new HttpRequest.ResponseListener() {
			@Override
			public void onResponse(String tag, String response) {
				try {
					// The TypeToken subclass keeps HttpResult<WXPayEntity>, so Gson builds data as
					// a WXPayEntity rather than a map.
					HttpResult<WXPayEntity> result = new Gson().fromJson(response,
							new TypeToken<HttpResult<WXPayEntity>>() {
							}.getType());
					// Success needs state "1" and a pay request. A state "1" reply without payReq
					// goes to onError with the server's msg.
					if (result.getState().equals("1") && result.getData().getPayReq() != null) {
						callback.onSuccess(tag, result.getData());
					} else {
						callback.onError(tag, result.getMsg());
					}
				} catch (Exception e) {
					// Unreadable or partial replies (no state, no data) land here as "-1" followed
					// by the network error text.
					callback.onError(tag, "-1" + context.getString(R.string.net_error));
				}
			}

			@Override
			public void onError(String tag, String message) {
				// Network errors are passed on unchanged.
				callback.onError(tag, message);
			}
		});
	}
}
