/*
 * Creates a recharge order for a gift and returns the server's order details as an OrderInfo. It
 * sends the caller's userSign, giftId and payment channel to the order-code URL under the fixed
 * tag "GetMiCoinOrderInfoTask". The listener reads state and maps the data object with Gson when
 * state is "1". Otherwise it forwards the server message.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.OrderInfo;

import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * @ClassName GiftOrderCodeApi
 * @Description 生成米币充值订单
 */
public class GiftOrderCodeApi {

	/**
	 * Public so that OrderApi.createGiftOrder can post to the same endpoint.
	 */
	public static final String GIFT_ORDER_CODE_URL = "http://api.videoapp.example:86/api.php?m=gifts&c=index&a=giftOrderCode&appId=YOUR_APP_ID";

	public void loadGiftOrderCode(final Context context, String userSign, String giftId, String onlinePayCompany, final ResultCallback callback) {
		HttpDatas params = new HttpDatas();
		params.unEncodePut("userSign", userSign);
		params.unEncodePut("giftId", giftId);
		params.unEncodePut("onlinePayCompany", onlinePayCompany);
		// This class does not extend BaseTask and has no inherited tag, so a literal tag string is
		// passed here.
		new HttpRequest().request(context, GIFT_ORDER_CODE_URL, "GetMiCoinOrderInfoTask", params, new ResponseListener() {
			@Override
			public void onResponse (String responseTag, String responseMsg) {
				if (callback != null) {
					try {
						JSONObject object = new JSONObject(responseMsg);
						if (object.getString("state").equals("1")) {
							OrderInfo order = new Gson().fromJson(object.getString("data"), OrderInfo.class);
							callback.onSuccess(responseTag, order);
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
			public void onError (String responseTag, String errMsg) {
				callback.onError(responseTag, errMsg);
			}


		});
	}

}
