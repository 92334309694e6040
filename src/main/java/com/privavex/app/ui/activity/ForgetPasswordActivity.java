/*
 * Lets a user reset a forgotten password. The account is checked, a verification code is requested
 * by SMS, and then the code, account and new password are sent in a password-change request. Both
 * requests share one result callback, which tells the answers apart by load type: a send_sms
 * answer only shows its message, and any other success shows the message and closes the page.
 * checkInput copies the inputs into fields, and it must run before either request reads those
 * fields.
 */
package com.privavex.app.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.api.ModifyPasswordRequest;
import com.privavex.app.api.SmsRequest;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Input fields for the account and the new password typed twice; they are read only through
	 * checkInput.
	 */
	private EditText accountEdit, passwordEdit, confirmEdit;
	private TextView sendCodeButton;
	private Button submitButton;
	private ImageView backButton;
	/**
	 * Trimmed snapshots of the inputs, overwritten on every checkInput call and then passed to the
	 * requests.
	 */
	private String account, password, confirmPassword, verificationCode;

	private EditText codeEdit;

	/**
	 * Load type given to the SMS request; the shared callback compares against it to tell an SMS
	 * answer from a reset answer.
	 */
	private static final String SEND_SMS_TYPE = "send_sms";

	private HttpRequest.ResultCallback resultCallback;

	/**
	 * Created on the first valid submit and reused for later ones.
	 */
	private ModifyPasswordRequest resetTask;

	/**
	 * Returns true when the input is rejected, after a toast for the first problem found, and
	 * false when it passes. The account must be non-empty and either a long number or an e-mail
	 * address. With checkPasword false only the account is checked, which is all the code request
	 * needs. With it true, the code must be present and the password must be at least 6 characters
	 * after trimming and equal to the confirmation. For example, "abc12" fails as too short, and
	 * "abc123" with confirmation "abc124" fails as different.
	 */
	private boolean checkInput(boolean checkPasword) {
		boolean isFault = true;

		// All four fields are read up front, even when only the account is checked, so the
		// snapshots always match the latest input.
		account = accountEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		confirmPassword = confirmEdit.getText().toString().trim();
		verificationCode = codeEdit.getText().toString().trim();
		if (MiscUtil.isEmpty(account)) {
			ToastUtil.getInstance(ForgetPasswordActivity.this).showShort(
					R.string.AccountCannotEmpty);
		} else if (MiscUtil.isLongNumber(account) || MiscUtil.isEmail(account)) {
			if (checkPasword) {
				if (MiscUtil.isEmpty(verificationCode)) {
					ToastUtil.getInstance(ForgetPasswordActivity.this)
							.showShort(R.string.WriteVerificationCode);
				} else if (MiscUtil.isEmpty(password)) {
					ToastUtil.getInstance(ForgetPasswordActivity.this)
							.showShort(R.string.PasswordCannotEmpty);
				} else if (password.length() < 6) {
					ToastUtil.getInstance(ForgetPasswordActivity.this)
							.showShort(R.string.PasswordTooShort);
				} else if (!password.equals(confirmPassword)) {
					ToastUtil.getInstance(ForgetPasswordActivity.this)
							.showShort(R.string.TwoPasswordDifference);
				} else {
					isFault = false;
				}
			} else {
				isFault = false;
			}
		} else {
			ToastUtil.getInstance(ForgetPasswordActivity.this).showShort(
					R.string.AccountFormatError);
		}
		return isFault;
	}

	private void sendVerificationCode() {

		if (!checkInput(false)) {
			SmsRequest smsTask = new SmsRequest();
			// The send button is handed to the request along with the account and the shared
			// callback.
			smsTask.sendSmsMessage(ForgetPasswordActivity.this, SEND_SMS_TYPE,
					account, "1", sendCodeButton, resultCallback);
		}
	}

	private void submitReset() {
		if (!checkInput(true)) {
			if (resetTask == null) {
				resetTask = new ModifyPasswordRequest();
			}
			// The confirmation value is sent as the new password; checkInput has already required
			// it to equal the password.
			resetTask.modifyPassword(context, verificationCode, account,
					confirmPassword, resultCallback);
		}
	}

	/**
	 * Used by the title back button and the back key, so both close with the same exit animation.
	 */
	private void closePage() {
		finish();
		overridePendingTransition(R.anim.push_empty_out,
				R.anim.video_push_down_out);
	}

	/**
	 * Must run before any request is sent, because both request methods pass this field as their
	 * callback.
	 */
	private void initCallback() {
		resultCallback = new HttpRequest.ResultCallback() {

			@Override
			public void onError(String loadType, String message) {
				ToastUtil.getInstance(context).showShort(message);
			}

			@Override
			public void onSuccess(String loadType, Object data) {

				// Any load type other than send_sms is treated as a finished reset.
				if (loadType.equals(SEND_SMS_TYPE)) {
					ToastUtil.getInstance(context).showShort((String) data);
				} else {
					ToastUtil.getInstance(context).showShort((String) data);
					// Closing here uses the same animation pair as closePage.
					ForgetPasswordActivity.this.finish();
					overridePendingTransition(R.anim.push_empty_out,
							R.anim.video_push_down_out);
				}
			}
		};
	}

	private void initViews() {

		accountEdit = (EditText) findView(R.id.et_useraccount);
		passwordEdit = (EditText) findView(R.id.et_password);
		confirmEdit = (EditText) findView(R.id.et_confirm);

		submitButton = (Button) findView(R.id.btn_regist);
		TextView rightText = (TextView) findView(R.id.tv_other_title_right);
		TextView titleText = (TextView) findView(R.id.tv_other_title_middle);
		titleText.setText(R.string.forgetPassworld);
		rightText.setVisibility(View.GONE);
		sendCodeButton = (TextView) findView(R.id.btn_btnMsg);
		backButton = (ImageView) findView(R.id.img_other_title_left);
		sendCodeButton = (TextView) findView(R.id.btn_btnMsg);
		codeEdit = (EditText) findView(R.id.et_message_code);
		submitButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Finishes with no custom animation, unlike closePage.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key closes the page with the animation and returns false without passing the
		// event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePage();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.img_other_title_left:
			closePage();
			break;
		case R.id.btn_btnMsg:
			// The input is validated here and again inside the called method; invalid input stops
			// at this first check, so its toast appears once.
			if (!checkInput(false)) {
				sendVerificationCode();
			}
			break;
		case R.id.btn_regist:
			if (!checkInput(true)) {
				submitReset();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated into a root view so that ViewInjector can be given it; initViews
		// then looks up each control by id.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_forget, null);
		setContentView(contentView);
		ViewInjector.inject(contentView);

		// Views are bound before the callback is built, but the callback is read only when a
		// request is sent.
		initViews();
		initCallback();
	}

}
