package com.privavex.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privavex.app.util.AppConstants;
import com.privavex.app.util.WeChatPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands the pay result to this activity (the SDK's fixed name). It goes back to the screen
 * that sent the pay request (AppConstants.mainClass), whose onNewIntent reads isSuccess and
 * payType: "2" paid, as the Alipay result is reported, "1" failed.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent returns false for an intent the SDK can't read. No callback comes then, so
		// the activity closes right away.
		if (!WXAPIFactory.createWXAPI(this, WeChatPay.appId).handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Other response types, or no screen to report to, just close this activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && AppConstants.mainClass != null) {
			boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
			Intent intent = new Intent(this, AppConstants.mainClass);
			// An existing mainClass instance gets the result in onNewIntent instead of a new copy
			// being started, and anything above it is closed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("isSuccess", paid);
			// 2 means paid and 1 means failed, matching isSuccess.
			intent.putExtra("payType", paid ? 2 : 1);
			startActivity(intent);
		}
		finish();
	}
}
