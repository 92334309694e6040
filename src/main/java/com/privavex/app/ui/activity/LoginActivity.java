/*
 * Signs a user in with an account plus either a password or an SMS code, and a ViewFlipper
 * switches between the two forms. Every click goes through onClick: the login buttons call
 * doLogin, the message text calls sendVerifyCode, and both pass along the shared loginCallback
 * that onCreate builds after initViews. The callback uses the tag to tell an SMS reply from a
 * login reply. A login reply replaces any stored User with the new one, keeps it in App.user and
 * closes the screen. isInputInvalid fills account and password, and the callback reads them later.
 */
package com.privavex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.api.UserApi;
import com.privavex.app.api.SmsRequest;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.User;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.util.NetworkUtil;

import org.litepal.crud.DataSupport;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tag sent with SMS requests; the callback treats every other tag as a login result.
	 */
	private static final String SEND_SMS_TYPE = "send_sms";

	/**
	 * Sent as loginWay 0 while true and 1 while false. It starts true, switchToCheckcodeLogin sets
	 * it false, and switchToPasswordLogin sets it true again.
	 */
	private boolean isCheckcodeMode = true;

	private EditText usernameInput;
	private EditText passwordInput;

	private TextView loginTitle;
	private TextView registerText;
	private TextView forgetPassText;
	private TextView userPassTitle;
	private TextView messageText;

	private Button checkcodeLoginButton;
	private Button passwordLoginButton;

	private TextView nextText;
	private TextView previousText;

	private ViewFlipper viewFlipper;

	private ImageView leftButton;

	/**
	 * Built once in onCreate by createLoginCallback; it is null before that.
	 */
	private HttpRequest.ResultCallback loginCallback;

	/**
	 * Created lazily on the first login attempt and reused after that; onLeave cancels it.
	 */
	private UserApi loginTask;

	private String account;
	private String password;

	@Override
	protected void onLeave() {
		if (loginTask != null) {
			loginTask.cancel();
		}
	}

	/**
	 * Shows a toast and returns true when input fails. As a side effect it also stores the trimmed
	 * texts into account and password, which doLogin, sendVerifyCode and the success callback
	 * read. The account must always pass MiscUtil.isLongNumber. With longRequire, the account and
	 * password must both be non-empty and the password 6 to 16 characters long, e.g. "abc12" (5)
	 * gives PasswordTooShort while "abcdef" passes.
	 */
	private boolean isInputInvalid(boolean longRequire) {
		account = usernameInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();

		if(!MiscUtil.isLongNumber(account)){
			ToastUtil.getInstance(LoginActivity.this).showShort(R.string.AccountFormatError);
			return true;
		} else if (longRequire) {
			if (MiscUtil.isEmpty(account)) {
				ToastUtil.getInstance(LoginActivity.this).showShort(R.string.AccountCannotEmpty);
				return true;
			} else if (MiscUtil.isEmpty(password)) {
				ToastUtil.getInstance(LoginActivity.this).showShort(R.string.PasswordCannotEmpty);
				return true;
			} else if (password.length() < 6) {
				ToastUtil.getInstance(LoginActivity.this).showShort(R.string.PasswordTooShort);
				return true;
			} else if (password.length() > 16) {
				ToastUtil.getInstance(LoginActivity.this).showShort(R.string.PasswordTooLong);
				return true;
			}
		}
		return false;
	}

	public void doLogin() {
		if (!isInputInvalid(true)) {
			if (loginTask == null) {
				loginTask = new UserApi();
			}
			// Example: after switchToCheckcodeLogin, isCheckcodeMode is false, so loginWay is 1.
			int loginWay = isCheckcodeMode ? 0 : 1;
			String deviceNo = DeviceUtils.getDeviceNo();
			String ip = NetworkUtil.getIpAddress(this);
			// Device number and IP are collected on each attempt, and the result or error comes
			// back through loginCallback.
			loginTask.login(this, true, loginWay, account, password, deviceNo, ip, loginCallback);
		}
	}

	private void sendVerifyCode() {
		// Only the account check applies here, because a code can be requested before any password
		// or code is typed.
		if (!isInputInvalid(false)) {
			SmsRequest smsRequest = new SmsRequest();
			String userType = "1";
			// The SMS_TYPE tag makes the shared callback show the reply as a toast instead of
			// handling it as a login; messageText is handed to the request as well.
			smsRequest.sendSmsMessage(this, SEND_SMS_TYPE, account, userType, messageText, loginCallback);
		}
	}

	private void closeWithAnimation() {
		finish();
		// Must come right after finish to replace the default exit animation.
		overridePendingTransition(R.anim.push_empty_out, R.anim.video_push_down_out);
	}

	private void hideKeyboardAndMessage() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focused = getCurrentFocus();
		if (focused != null) {
			imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Besides closing the keyboard for the focused view, this hides the code login button.
		checkcodeLoginButton.setVisibility(View.GONE);
	}

	private void createLoginCallback() {
		loginCallback = new HttpRequest.ResultCallback() {
			@Override
			public void onError(String tag, String error) {
				ToastUtil.getInstance(context).showShort(error);
			}

			@Override
			public void onSuccess(String tag, Object result) {
				if (tag.equals(SEND_SMS_TYPE)) {
					ToastUtil.getInstance(context).showShort((String) result);
				} else {
					hideSoftKeyboard();
					User user = (User) result;
					// Every stored User row is cleared so only the newly logged-in user remains.
					// The password captured by isInputInvalid is set on the user before saving.
					DataSupport.deleteAll(User.class);
					user.setPassWord(password);
					App.user = user;
					App.user.save();
					finish();

					ToastUtil.getInstance(context).showShort(R.string.LoginSuccess);
				}
			}

			private void hideSoftKeyboard() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only when the input method reports itself active.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		};
	}

	private void initViews() {
		userPassTitle = (TextView) findView(R.id.et_userpass_title);
		usernameInput = (EditText) findView(R.id.et_username);
		passwordInput = (EditText) findView(R.id.et_userpass);
		forgetPassText = (TextView) findView(R.id.tv_forgetpass);
		messageText = (TextView) findView(R.id.tvMsg);
		viewFlipper = (ViewFlipper) findView(R.id.vfViewFlipper);
		nextText = (TextView) findView(R.id.tvNext);
		previousText = (TextView) findView(R.id.tvPrevious);

		leftButton = (ImageView) findView(R.id.img_other_title_left);
		registerText = (TextView) findView(R.id.tv_other_title_right);
		loginTitle = (TextView) findView(R.id.tv_other_title_middle);
		loginTitle.setText(R.string.Login);
		registerText.setText(R.string.Register);

		passwordLoginButton = (Button) findView(R.id.btnPasswordLogin);
		checkcodeLoginButton = (Button) findView(R.id.btnCheckcodeLogin);

		leftButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		forgetPassText.setOnClickListener(this);
		messageText.setOnClickListener(this);
		nextText.setOnClickListener(this);
		previousText.setOnClickListener(this);

		checkcodeLoginButton.setOnClickListener(this);
		passwordLoginButton.setOnClickListener(this);
		
		leftButton.setImageResource(R.drawable.icon_new_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_other_title_left:
			closeWithAnimation();
			break;
		case R.id.tv_other_title_right:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.btnPasswordLogin:
		// Both login buttons lead to doLogin; the mode flag, not the button, decides loginWay.
		case R.id.btnCheckcodeLogin:
			doLogin();
			break;
		case R.id.tvMsg:
			sendVerifyCode();
			break;
		case R.id.tvNext:
			switchToCheckcodeLogin();
			break;
		case R.id.tvPrevious:
			switchToPasswordLogin();
			break;
		case R.id.tv_forgetpass:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			overridePendingTransition(R.anim.video_push_up_in, R.anim.push_empty_out);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View viewContent = LayoutInflater.from(this).inflate(R.layout.activity_login, null);
		setContentView(viewContent);
		// Inflating the layout here yields a root View that can be handed to ViewInjector.inject.
		ViewInjector.inject(viewContent);

		initViews();

		// Must run before any click reaches doLogin or sendVerifyCode, since both pass
		// loginCallback along.
		createLoginCallback();

	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, while the views still exist.
		hideKeyboardAndMessage();
		super.onDestroy();
	}

	private void switchToCheckcodeLogin() {
		isCheckcodeMode = false;
		// Clearing the field keeps text typed for one mode from being sent as the other's password
		// or code. The send-code text, messageText, is visible only in this form.
		passwordInput.setText("");
		passwordInput.setHint(R.string.checkcode_login);
		messageText.setVisibility(View.VISIBLE);
		viewFlipper.showNext();
	}

	private void switchToPasswordLogin() {
		isCheckcodeMode = true;
		passwordInput.setText("");
		passwordInput.setHint(R.string.password_login);
		messageText.setVisibility(View.GONE);
		viewFlipper.showPrevious();
	}
}
