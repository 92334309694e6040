package com.privavex.app.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.privavex.app.newentity.AliEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付: builds the order string from the merchant settings in AliEntity, signs it with the
 * merchant's private key and hands it to Alipay's PayTask off the main thread. The outcome comes
 * back to the PayCallback on the main thread: resultStatus 9000 is paid, 8000 is pending, anything
 * else failed.
 */
public class AlipayPayer {

	public interface PayCallback {
		/** result is Alipay's result string, the bill the server verifies. */
		void onPaySuccess(String outTradeNo, String memo, String result);

		void onPayFailed(String outTradeNo, String memo, String result);

		void onPayPending(String outTradeNo, String memo, String result);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Activity activity;
	private AliEntity aliEntity;
	private PayCallback callback;

	/**
	 * Must be called before pay(), which reads the merchant settings and the callback set here.
	 */
	public void init(Activity activity, AliEntity aliEntity, PayCallback callback) {
		this.activity = activity;
		this.aliEntity = aliEntity;
		this.callback = callback;
	}

	public void pay(String subject, String body, String price, final String outTradeNo) {
		String orderInfo = getOrderInfo(subject, body, price, outTradeNo);
		String sign = RsaSigner.sign(orderInfo, aliEntity.getRSA_PRIVATE());
		// RsaSigner answers null when the key is unusable; such an order cannot be sent.
		if (sign == null) {
			callback.onPayFailed(outTradeNo, "签名失败", "");
			return;
		}
		// Only the signature is URL-encoded; the order fields go inside their quotes unchanged.
		final String payInfo = orderInfo + "&sign=\"" + encode(sign) + "\"&sign_type=\"RSA\"";
		// PayTask.pay blocks until the user leaves Alipay's pages, so it runs on its own thread.
		// Each pay() call starts a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(payInfo, true);
				// The result is posted to the main looper, so the callback may touch views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(outTradeNo, result);
					}
				});
			}
		}).start();
	}

	private void deliver(String outTradeNo, String result) {
		String status = field(result, "resultStatus");
		String memo = field(result, "memo");
		String bill = field(result, "result");
		if ("9000".equals(status)) {
			callback.onPaySuccess(outTradeNo, memo, bill);
		} else if ("8000".equals(status)) {
			callback.onPayPending(outTradeNo, memo, bill);
		} else {
			callback.onPayFailed(outTradeNo, memo, bill);
		}
	}

	/** The value between the braces of "key={value}" in Alipay's "a={..};b={..}" answer. */
	private static String field(String result, String key) {
		// A null result yields "" for every field, which deliver() reports as a failure.
		int start = result == null ? -1 : result.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		// The value starts 2 characters after the key. For "resultStatus={9000}" that skips "={"
		// and lands on the 9.
		start += key.length() + 2;
		int end = result.indexOf("}", start);
		// If there is no closing brace, the value runs to the end of the string.
		return end < 0 ? result.substring(start) : result.substring(start, end);
	}

	private String getOrderInfo(String subject, String body, String price, String outTradeNo) {
		return "partner=\"" + aliEntity.getPARTNER() + "\""
				+ "&seller_id=\"" + aliEntity.getSELLER() + "\""
				+ "&out_trade_no=\"" + outTradeNo + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + aliEntity.getNotifyUrl() + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\""
				+ "&return_url=\"" + aliEntity.getReturn_url() + "\"";
	}

	private static String encode(String sign) {
		try {
			return URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The platform always supports UTF-8, so this cannot be reached.
			throw new IllegalStateException(e);
		}
	}
}
