/*
 * Registration screen for a numeric account with an SMS verification code and a confirmed
 * password. The send-code button checks only the account before asking SmsRequest for a code. The
 * register button checks every field before calling UserRegisterApi. Both requests report back to
 * this activity's onSuccess and onError, which dispatch on the request tag. A successful
 * registration replaces the locally stored user with the new one and closes the other activities.
 */
package com.privavex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.api.SmsRequest;
import com.privavex.app.api.UserRegisterApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.User;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.NetworkUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;

import org.litepal.crud.DataSupport;

/**
 * 
 * @Description 注册界面
 */
public class RegistActivity extends BaseActivity implements
		View.OnClickListener, HttpRequest.ResultCallback {

	private EditText accountInput;
	private EditText passwordInput;
	private EditText confirmInput;
	private Button registButton;
	private TextView sendCodeText;
	private EditText messageCodeInput;
	private ImageView leftIcon;
	private TextView rightText;
	private TextView titleText;
	private static final String SEND_SMS_TAG = "send_sms";
	private static final String REGIST_TAG = "regist";
	/**
	 * These fields are refreshed by every isInputInvalid call, and the requests read these values,
	 * so validation must run before sending.
	 */
	private String account;
	private String password;
	private String confirmPassword;
	private String messageCode;
	/**
	 * Created on the first submit; until then onLeave has nothing to cancel.
	 */
	private UserRegisterApi registRequest;

	@Override
	protected void onLeave() {
		if (registRequest != null) {
			// Cancels outstanding SMS and registration replies so they do not reach a screen that
			// is leaving.
			registRequest.cancelTags(SEND_SMS_TAG, REGIST_TAG);
		}
	}

	/**
	 * Returns true and shows a toast at the first failing check, in order. With isValidateAll
	 * false only the account is checked. Trimmed passwords must be 6–16 characters; for example
	 * "abc12" reports PasswordTooShort and 17 characters reports PasswordTooLong.
	 */
	private boolean isInputInvalid(boolean isValidateAll) {
		boolean inputError = true;
		account = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		confirmPassword = confirmInput.getText().toString().trim();
		messageCode = messageCodeInput.getText().toString().trim();
		if (MiscUtil.isEmpty(account)) {
			ToastUtil.getInstance(this).showShort(R.string.AccountCannotEmpty);
		} else if (!MiscUtil.isLongNumber(account)) {
			ToastUtil.getInstance(this).showShort(R.string.AccountFormatError);
		} else if (isValidateAll && MiscUtil.isEmpty(messageCode)) {
			ToastUtil.getInstance(this).showShort(R.string.WriteVerificationCode);
		} else if (isValidateAll && MiscUtil.isEmpty(password)) {
			ToastUtil.getInstance(this).showShort(R.string.PasswordCannotEmpty);
		} else if (isValidateAll && password.length() < 6) {
			ToastUtil.getInstance(this).showShort(R.string.PasswordTooShort);
		} else if (isValidateAll && password.length() > 16) {
			ToastUtil.getInstance(this).showShort(R.string.PasswordTooLong);
		} else if (isValidateAll && !password.equals(confirmPassword)) {
			ToastUtil.getInstance(this).showShort(R.string.TwoPasswordDifference);
		} else {
			inputError = false;
		}
		return inputError;
	}

	private void requestVerificationCode() {
		if (!isInputInvalid(false)) {
			// Passes sendCodeText to SmsRequest, and both outcomes go through App.handleResult.
			new SmsRequest().requestCode(this, account, sendCodeText, new SmsRequest.SmsCallback() {
				@Override
				public void onSuccess(int code, String msg) {
					App.handleResult(RegistActivity.this.context, code, msg);
				}

				@Override
				public void onError(int code, String msg) {
					App.handleResult(RegistActivity.this.context, code, msg);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_other_title_left:
			finish();
			// Closes with the same slide-down animation used for the back key.
			overridePendingTransition(R.anim.push_empty_out, R.anim.video_push_down_out);
			break;
		case R.id.btn_btnMsg:
			// Sending a code needs only a valid account.
			if (!isInputInvalid(false)) {
				sendVerificationCode();
			}
			break;
		case R.id.tv_other_title_right:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.btn_regist:
			if (!isInputInvalid(true)) {
				submitRegistration();
			}
			break;
		default:
			break;
		}
	}

	private void sendVerificationCode() {
		// Sends with the string "0" and sendCodeText; the reply comes to this activity under
		// SEND_SMS_TAG.
		new SmsRequest().sendSmsMessage(this, SEND_SMS_TAG, account, "0",
				sendCodeText, this);
	}

	private void submitRegistration() {
		if (registRequest == null) {
			registRequest = new UserRegisterApi();
		}
		// The device id and the device IP address are sent along with the form fields.
		registRequest.registerUser(this, REGIST_TAG, account,
				password, DeviceUtils.getDeviceId(), messageCode,
				NetworkUtil.getIpAddress(getApplicationContext()), this);
	}

	private void finishAllActivities() {
		// Starts at index 1, so the activity at index 0 of App.activityStack is left open.
		for (int i = 1; i < App.activityStack.size(); i++) {
			App.activityStack.get(i).finish();
		}
		overridePendingTransition(R.anim.push_empty_out, R.anim.video_push_down_out);
	}

	@Override
	public void onError(String tag, String msg) {
		// Errors for either tag are shown as a short toast.
		if (tag.equals(REGIST_TAG)) {
			ToastUtil.getInstance(getBaseContext()).showShort(msg);
		} else if (tag.equals(SEND_SMS_TAG)) {
			ToastUtil.getInstance(getBaseContext()).showShort(msg);
		}
	}

	@Override
	public void onSuccess(String tag, Object obj) {
		if (tag.equals(REGIST_TAG)) {
			final User user = (User) obj;
			// 删除其他用户
			DataSupport.deleteAll(User.class);
			// The typed password is stored on the user, which becomes App.user and is saved as the
			// only local User row.
			user.setPassWord(password);
			App.user = user;
			user.save();
			finishAllActivities();
		} else if (tag.equals(SEND_SMS_TAG)) {
			// On an SMS success the response is shown as a string.
			ToastUtil.getInstance(getBaseContext()).showShort((String) obj);
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = RegistActivity.this.getCurrentFocus();
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Also hides the register button; this runs from onDestroy.
		registButton.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back finishes with the slide-down animation; every other key goes to the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.push_empty_out, R.anim.video_push_down_out);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	private void initViews() {
		accountInput = (EditText) findView(R.id.et_useraccount);
		passwordInput = (EditText) findView(R.id.et_password);
		confirmInput = (EditText) findView(R.id.et_confirm);
		sendCodeText = (TextView) findView(R.id.btn_btnMsg);
		messageCodeInput = (EditText) findView(R.id.et_message_code);
		registButton = (Button) findView(R.id.btn_regist);
		leftIcon = (ImageView) findView(R.id.img_other_title_left);
		rightText = (TextView) findView(R.id.tv_other_title_right);
		titleText = (TextView) findView(R.id.tv_other_title_middle);
		sendCodeText.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		registButton.setOnClickListener(this);
		titleText.setText(R.string.Register);
		rightText.setText(R.string.Login);
		rightText.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_regiter, null);
		this.setContentView(view);
		// Views are injected before initViews looks them up and sets listeners.
		ViewInjector.inject(view);
		initViews();

	}

	@Override
	protected void onDestroy() {
		hideKeyboard();
		super.onDestroy();
	}
}
