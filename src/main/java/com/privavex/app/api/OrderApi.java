/*
 * Creates purchase orders while a modal loading dialog is shown. createOrder buys a video under
 * the fixed tag "GetOrderInfoTask", reading state and data through JSONObject before mapping data
 * to OrderInfo. createGiftOrder posts to GiftOrderCodeApi's endpoint with the caller's tag and
 * also sends vId. It parses the reply with Gson as an HttpResult of OrderInfo. Both methods store
 * their dialog in one shared field and close it once the reply or error arrives.
 */
package com.privavex.app.api;

import android.content.Context;

import com.privavex.app.R;
import com.privavex.app.entity.HttpDatas;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.HttpRequest.ResponseListener;
import com.privavex.app.listener.HttpRequest.ResultCallback;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.newentity.OrderInfo;
import com.privavex.app.widget.LoadingDialog;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * @ClassName OrderApi
 * @Description 视频购买接口
 */
public class OrderApi {

	public static final String CREATE_ORDER_URL = "http://api.videoapp.example:86/api.php?m=buy&c=index&a=createOrder&appId=YOUR_APP_ID";
	/**
	 * Shared by both methods; each call replaces it, and the listeners dismiss whatever it holds
	 * when they run.
	 */
	private LoadingDialog loadingDialog;


	/**
	 * orderType and onlinePayCompany go out as given; no check is made on them here.
	 */
	public void createOrder (Context context,String userSign , String vId, String onlinePayCompany,String orderType, final ResultCallback callback) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("正在加载数据...");
		loadingDialog.show();
		HttpDatas params = new HttpDatas();
		params.unEncodePut("userSign", userSign);
		params.unEncodePut("vId", vId);
		params.unEncodePut("onlinePayCompany", onlinePayCompany);
		params.unEncodePut("orderType",orderType);

		new HttpRequest().request(context, CREATE_ORDER_URL, "GetOrderInfoTask", params, new ResponseListener() {
			@Override
			public void onResponse(String responseTag, String responseMsg) {
				// The dialog is closed before the callback check, so it goes away even when
				// callback is null.
				loadingDialog.dismiss();
				if (callback != null) {
					try {
						JSONObject object = new JSONObject(responseMsg);
						if (object.getString("state").equals("1")) {
							OrderInfo order = new Gson().fromJson(object.getString("data"), OrderInfo.class);
							loadingDialog.dismiss();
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
			public void onError(String responseTag, String errMsg) {
				loadingDialog.dismiss();
				callback.onError(responseTag, errMsg);
			}
		});
	}
	/**
	 * @param context   上下文
	 * @param tag       请求标识
	 * @param userSign  用户凭证
	 * @param vId       视频编号
	 * @param onlinePayCompany 付款方式
	 * @param giftId    礼物编号
	 * @param callback  回调接口
	 * @Description 创建礼物订单
	 */
	public void createGiftOrder(final Context context , String tag, String userSign , String vId,String onlinePayCompany , String giftId , final ResultCallback callback){
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("正在加载数据...");
		loadingDialog.show();
		HttpDatas params = new HttpDatas();
		params.unEncodePut("userSign", userSign);
		params.unEncodePut("vId", vId);
		params.unEncodePut("onlinePayCompany", onlinePayCompany);
		params.unEncodePut("giftId",giftId);

		// Posts to GiftOrderCodeApi's URL under the caller's tag and, unlike loadGiftOrderCode,
		// also sends vId.
		new HttpRequest().request(context, GiftOrderCodeApi.GIFT_ORDER_CODE_URL , tag, params, new ResponseListener() {
			@Override
			public void onResponse(String responseTag, String responseMsg) {
				if(loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				if (callback != null) {
					try {
						// The whole reply is mapped, not only data, so state and msg come from the
						// typed HttpResult.
						HttpResult<OrderInfo> result = new Gson().fromJson(responseMsg , new TypeToken<HttpResult<OrderInfo>>(){}.getType());
						if (result.getState().equals("1")) {
							callback.onSuccess(responseTag , result.getData());
						} else {
							callback.onError(responseTag, result.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
						// For example, malformed reply text yields "-1" followed by the localized
						// net_error string.
						callback.onError(responseTag, "-1" + context.getString(R.string.net_error));
					}
				}
			}

			@Override
			public void onError(String responseTag, String errMsg) {
				if(loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				callback.onError(responseTag, errMsg);
			}

		});

	}
}
