/*
 * Shows an order's title and price from the launching intent, loads Alipay settings at once, and
 * lets the user pay by Alipay or WeChat after ticking an agreement box. Each pay button asks for
 * an order with a company code ("3" or "4"). Server replies come back through onSuccess and are
 * routed by request tag: Alipay settings set up the payer, order info starts an Alipay payment or
 * a gift order, a reserve order is handed to WeChat, and an order-status reply updates the stored
 * user and closes the screen. Alipay results arrive through the PayCallback methods and WeChat
 * results through onNewIntent, and both go on to PaymentVerifier.
 */
package com.privavex.app.ui.newactivity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.api.AlipayConfigApi;
import com.privavex.app.api.OrderApi;
import com.privavex.app.api.PaymentVerifier;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.User;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.OrderCreator;
import com.privavex.app.newentity.AliEntity;
import com.privavex.app.newentity.OrderInfo;
import com.privavex.app.newentity.WXPayEntity;
import com.privavex.app.util.AlipayPayer;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.WeChatPay;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.litepal.crud.DataSupport;

public class PaymentCenterActivity extends BaseActivity implements
		View.OnClickListener, HttpRequest.ResultCallback, AlipayPayer.PayCallback {

	private ImageView backButton = null;
	private TextView titleMiddle = null;
	private TextView titleRight = null;

	private TextView orderTitle = null;
	private TextView orderMoney = null;
	private RelativeLayout alipayLayout = null;
	private RelativeLayout wxpayLayout = null;
	private AlipayPayer alipayPayer;

	private IWXAPI wxApi = null;
	/**
	 * Set to true only once the Alipay settings reply has set up the payer, and checked before any
	 * Alipay payment starts.
	 */
	private boolean aliPayReady = false;
	/**
	 * Falls back to "2" when the extras lack it, and stays null when there are no extras at all.
	 * Every order and verification request passes it along.
	 */
	private String orderType;
	private String price;
	private WXPayEntity wxPayEntity;
	private CheckBox agreeCheckBox;
	private ImageView supportIcon;
	private TextView supportText;

	/**
	 * Filled in by the "GetOrderInfoTask" reply. onPaySuccess sends nothing to verify while it is
	 * still null.
	 */
	private OrderInfo orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_paymentcenter);

		initViews();
		final Bundle arguments = getIntent().getExtras();
		if (arguments != null) {
			titleMiddle.setText(arguments.getString("message",
					""));
			orderTitle.setText(arguments.getString("message", ""));
			// A missing price shows as "￥0".
			price = arguments.getString("price", "0");
			orderMoney.setText("￥" + price);
			orderType = arguments.getString("orderType", "2");
		}
		// Asked for straight away so the payer is usually set up before the user taps Alipay.
		requestAlipayConfig();

	}

	private void initViews() {
		alipayPayer = new AlipayPayer();
		backButton = (ImageView) findView(R.id.img_other_title_left);
		titleMiddle = (TextView) findView(R.id.tv_other_title_middle);
		titleRight = (TextView) findView(R.id.tv_other_title_right);
		orderTitle = (TextView) findView(R.id.payment_orderconfirm_title);
		orderMoney = (TextView) findView(R.id.payment_orderconfirm_money);
		alipayLayout = (RelativeLayout) findView(R.id.payment_alipay_layout);
		wxpayLayout = (RelativeLayout) findView(R.id.payment_WXpay_layout);
		agreeCheckBox = (CheckBox) findView(R.id.checkboxEditor);
		supportIcon = (ImageView) findView(R.id.tvSupport4k);
		supportText = (TextView) findView(R.id.tvLokeed);

		backButton.setImageResource(R.drawable.icon_new_back);
		titleRight.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		wxpayLayout.setOnClickListener(this);
		supportText.setOnClickListener(this);
		supportIcon.setOnClickListener(this);
	}

	private void requestAlipayConfig() {
		aliPayReady = false;
		new AlipayConfigApi().loadAlipayConfig(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLokeed:
			if (agreeCheckBox.isChecked()) {
				agreeCheckBox.setChecked(false);
			} else {
				agreeCheckBox.setChecked(true);
			}
			break;
		case R.id.tvSupport4k:
			startActivity(new Intent(PaymentCenterActivity.this,
					FourKActivity.class));
			break;
		case R.id.payment_alipay_layout:
			// Both pay buttons stop here with a toast until the agreement box is ticked.
			if (!agreeCheckBox.isChecked()) {
				ToastUtil.getInstance(this).showShort("请确认手机支持播放4K视频");
				break;
			}
			// Company code "3" matches the Alipay branch in onSuccess.
			new OrderApi().createOrder(this, App.getUserSign(), "", "3",
					orderType, this);
			break;
		case R.id.payment_WXpay_layout:
			if (!agreeCheckBox.isChecked()) {
				ToastUtil.getInstance(this).showShort("请确认手机支持播放4K视频");
				break;
			}
			// Company code "4" matches the branch in onSuccess that builds a gift order.
			new OrderCreator().createOrder(this, App.getUserSign(), "-1", "4",
					orderType, this);
			break;

		case R.id.img_other_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String requestTag, Object entity) {
		// Replies are told apart only by tag, and tags not listed here are ignored.
		if (requestTag.equals(AlipayConfigApi.class.getSimpleName())) {
			AliEntity aliEntity = (AliEntity) entity;
			LogUtil.log("PAY", "支付宝收到配置信息:" + aliEntity.toString());
			alipayPayer.init(PaymentCenterActivity.this, aliEntity, this);
			aliPayReady = true;
		} else if (requestTag.equals("getReserveOrder")) {
			AppConstants.mainClass = getClass();
			wxPayEntity = (WXPayEntity) entity;
			WeChatPay.sendPayRequest(PaymentCenterActivity.this,
					wxPayEntity.getPayReq());

		} else if (requestTag.equals("GetOrderInfoTask")) {
			orderInfo = (OrderInfo) entity;
			if (orderInfo.getOnlinePayCompany().equals("3")) {
				// If the settings reply has not come back yet, the user only sees a toast asking
				// to retry, and the order stays unpaid.
				if (aliPayReady)
					alipayPayer.pay(orderInfo.getOrderName(),
							orderInfo.getOrderName(), orderInfo.getMoney(),
							orderInfo.getOrderCode());
				else
					ToastUtil.getInstance(PaymentCenterActivity.this)
							.showShort("支付宝参数异常，请重新尝试");
			} else if (orderInfo.getOnlinePayCompany().equals("4")) {
				new OrderCreator().createGiftOrder(PaymentCenterActivity.this,
						orderInfo.getOrderName(), orderInfo.getUserName(),
						orderInfo.getMoney(), this);
			}
		} else if (requestTag.equals("RebackOrderStatusTask")) {
			// Saves the returned user type both on the in-memory user and in the local LitePal row
			// with the same id. The screen then closes with RESULT_OK even when there is no user
			// or no value.
			if (App.user != null && entity != null) {
				App.user.setUserType((String) entity);
				ContentValues values = new ContentValues();
				values.put("userType", (String) entity);
				DataSupport.update(User.class, values, App.user.getId());
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onError(String requestTag, String message) {
		// Only failures of the reserve-order request are logged; all other errors pass without
		// notice.
		if (requestTag.equals("getReserveOrder")) {
			LogUtil.log("PAY", "收到预订单信息失败" + message);
		}
	}

	@Override
	public void onPayFailed(String orderNo, String transID, String payResult) {
		ToastUtil.getInstance(this).showShort("支付失败");

	}

	@Override
	public void onPaySuccess(String orderNo, String transID, String payResult) {
		if (orderInfo != null && App.user != null) {
			// The pay type "2" is fixed for Alipay, while WeChat passes the type it receives in
			// onNewIntent.
			new PaymentVerifier(this, orderType, App.getUserSign(),
					orderInfo.getOrderCode(), payResult, "2", this);
		}
	}

	@Override
	public void onPayPending(String orderNo, String transID, String payResult) {
		ToastUtil.getInstance(this).showShort("等待付款");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intent.getExtras().getBoolean("isSuccess", false);
		// Turns the int extra into text through concatenation, so 1 becomes "1" and a missing
		// extra becomes "0".
		String payType = intent.getExtras().getInt("payType", 0)
				+ "";
		// The order code and bill both come from the reserve-order reply kept in wxPayEntity.
		new PaymentVerifier(this, orderType, App.getUserSign(),
				wxPayEntity.getOrderInfo().getOrderCode(), wxPayEntity
						.getOrderInfo().getOrderPayBill(), payType, this);

	}
}
