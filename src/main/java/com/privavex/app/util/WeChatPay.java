/*
 * Sends WeChat payment requests through one lazily built IWXAPI. Double-checked locking on the
 * volatile field means the first caller's context creates and registers it.
 */
package com.privavex.app.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPay {
	private static volatile IWXAPI api;
	public static String appId = "YOUR_OTHER_WECHAT_APP_ID";

	private static IWXAPI getApi(Context context) {
		if (api == null) {
			synchronized (WeChatPay.class) {
				if (api == null) {
					api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
					api.registerApp("YOUR_WECHAT_APP_ID");
				}
			}
		}
		return api;
	}

	public static boolean sendPayRequest(Context context, PayReq req) {
		return getApi(context).sendReq(req);
	}
}
