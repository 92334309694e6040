/*
 * Payment dialog built in one of two layouts chosen by the constructor's type. Full mode has a
 * title, message, price, two pay buttons with icons, a confirm button and a cancel button. Simple
 * mode has two clickable pay areas and a confirm button. The caller's payClickListener gets the
 * pay clicks; onClick forwards icon taps to the matching button and closes the dialog for
 * everything else. showFullPay and showConfirmOnly toggle full-mode views and show the dialog.
 */
package com.privavex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.util.ScreenUtil;

/**
 *
 * @description 支付控件
 */
public class PayDialog extends Dialog implements View.OnClickListener {

	/**
	 * Any type other than DIALOG_FULL selects the simple layout.
	 */
	public final static int DIALOG_SIMPLE = 8161128; // 简单对话框
	public final static int DIALOG_FULL = 8161129; // 完整支付对话框

	public final static int PAY_TYPE_ALIPAY = 1; // 支付宝支付
	public final static int PAY_TYPE_WECHAT = 2; // 微信支付

	/**
	 * Only set by showFullPay, so the shared pay listener can read which type the dialog was
	 * opened for through getPayType.
	 */
	private int payType = 0; // 当前选择的支付类型

	private ImageButton cancelButton = null; // 取消按钮
	private RelativeLayout parentLayout = null; // 父布局

	private ImageView alipayIcon = null; // 支付宝图标
	private ImageView wxIcon = null; // 微信图标

	private TextView titleText = null; // 标题文本
	private TextView messageText = null; // 消息文本

	private LinearLayout moneyLayout = null; // 价格布局

	private TextView priceText = null; // 价格文本

	private RelativeLayout paybuttonContainer = null; // 支付按钮容器

	private TextView alipayButton = null; // 支付宝支付按钮
	private TextView wxButton = null; // 微信支付按钮
	private TextView confirmButton = null; // 确认按钮

	private RelativeLayout payButtonsLayout = null; // 支付按钮容器
	private RelativeLayout payButtonsLayout2 = null; // 支付按钮容器2
	private View.OnClickListener payClickListener = null; // 支付点击事件

	public PayDialog(Context context, View.OnClickListener payClickListener, int type) {
		super(context, R.style.payDialogStyle);
		this.payClickListener = payClickListener;
		// Both init methods set parentLayout, which adjustWidth needs, so adjustWidth must run
		// after them.
		if (type == DIALOG_FULL) { // 完整支付
			setContentView(R.layout.dialog_pay);
			initFullViews();
		} else { // 简单模式
			setContentView(R.layout.dialog_pay2);
			initSimpleViews();
		}
		adjustWidth();
	}

	/**
	 * 调整支付对话框宽度
	 */
	private void adjustWidth() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
		int width = ScreenUtil.getScreenWidth(getContext());
		// Only the width is fixed to 80% of the screen; the height follows the layout.
		params.width = (int) (width * 0.8);
		parentLayout.setLayoutParams(params);
	}

	public int getPayType() {
		return payType;
	}

	/**
	 * 初始化视图，完整的支付
	 */
	private void initFullViews() {
		parentLayout = (RelativeLayout) findViewById(R.id.paydialog_parentlayout);
		cancelButton = (ImageButton) findViewById(R.id.paydialog_cancel);
		titleText = (TextView) findViewById(R.id.paydialog_title);
		messageText = (TextView) findViewById(R.id.paydialog_message);
		moneyLayout = (LinearLayout) findViewById(R.id.paydialog_moneylayout);
		priceText = (TextView) findViewById(R.id.paydialog_price);
		paybuttonContainer = (RelativeLayout) findViewById(R.id.paydialog_paybuttonslayout);
		alipayIcon = (ImageView) findViewById(R.id.paydialog_alipay_icon);
		wxIcon = (ImageView) findViewById(R.id.paydialog_wx_icon);
		alipayButton = (TextView) findViewById(R.id.paydialog_alipay_btn);
		wxButton = (TextView) findViewById(R.id.paydialog_wx_btn);
		confirmButton = (TextView) findViewById(R.id.paydialog_confirmbtn);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		alipayIcon.setOnClickListener(this);
		wxIcon.setOnClickListener(this);
		// The pay buttons go straight to the caller's listener; the icons go through onClick,
		// which forwards to these buttons.
		alipayButton.setOnClickListener(this.payClickListener);
		wxButton.setOnClickListener(this.payClickListener);
	}

	/**
	 * 初始化视图，简单支付
	 */
	private void initSimpleViews() {
		parentLayout = (RelativeLayout) findViewById(R.id.paydialog_parentlayout);
		payButtonsLayout = (RelativeLayout) findViewById(R.id.paydialog_paybuttonslayout);
		payButtonsLayout2 = (RelativeLayout) findViewById(R.id.paydialog_paybuttonslayout2);
		confirmButton = (TextView) findViewById(R.id.paydialog_confirmbtn);
		// In simple mode the pay areas call the caller's listener directly, so only the confirm
		// button reaches onClick here.
		payButtonsLayout.setOnClickListener(payClickListener);
		payButtonsLayout2.setOnClickListener(payClickListener);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.paydialog_paybuttonslayout:
				payButtonsLayout.callOnClick();
				break;
			case R.id.paydialog_alipay_icon:
				// callOnClick runs the button's listener, so the caller's listener receives the
				// button view rather than the icon.
				alipayButton.callOnClick();
				break;
			case R.id.paydialog_wx_icon:
				wxButton.callOnClick();
				break;
			case R.id.paydialog_paybuttonslayout2:
				payButtonsLayout2.callOnClick();
				break;
			default:
				// Cancel, confirm and any other id close the dialog.
				this.dismiss();
				break;
		}
	}

	/**
	 *
	 * @param payType 支付类型
	 * @param title 标题
	 * @param message 消息
	 * @param price 价格
	 */
	public void showFullPay(int payType, String title, String message, String price) {
		// Uses views found only in full mode, so the dialog must have been built with DIALOG_FULL.
		this.payType = payType;
		paybuttonContainer.setVisibility(View.VISIBLE);
		moneyLayout.setVisibility(View.VISIBLE);
		confirmButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
		titleText.setText(title);
		messageText.setText(message);
		// The price is shown as given after the currency sign; no formatting is applied.
		priceText.setText("￥" + price);
		this.show();
	}

	/**
	 * 仅显示确认按钮
	 *
	 * @param title
	 * @param message
	 */
	public void showConfirmOnly(String title, String message) {
		// Hides the pay buttons, price and cancel button, leaving confirm as the only way to
		// close, which dismisses through onClick.
		paybuttonContainer.setVisibility(View.GONE);
		moneyLayout.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.GONE);
		titleText.setText(title);
		messageText.setText(message);
		this.show();
	}
}
