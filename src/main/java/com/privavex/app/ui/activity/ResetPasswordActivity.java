/*
 * Password reset screen for the logged-in user. The account shown is masked from App's user name
 * and cannot be edited. An SMS code can be sent for that user, and the new password is checked
 * before PasswordResetApi submits it with the user sign. On success, the stored User row and
 * App.user get the new password and the screen closes. A checkbox that shows or hides the password
 * is saved as a preference.
 */
package com.privavex.app.ui.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.api.PasswordResetApi;
import com.privavex.app.api.SmsRequest;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.User;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.PrefsHelper;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;

import org.litepal.crud.DataSupport;

/**
 * 
 * @Description 重置密码页面
 */
public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener, HttpRequest.ResultCallback {
	
	private ImageView backIcon;
	private TextView  titleText;
	private EditText accountText;
	private EditText checkCodeInput;
	private EditText newPasswordInput;
	private Button updateButton;
	private CheckBox showPasswordBox;
	private TextView msgText;
	
	private String account;
	private String checkCode;
	private String newPassword;
	private final static String SEND_SMS_TAG = "send_sms";
	private PasswordResetApi resetRequest;
	
	/**
	 * The account comes from App.getUserName, not the masked text field. Returns true at the first
	 * failure; the trimmed new password must be 6–16 characters, so for example "12345" reports
	 * newPasswordTooShort.
	 */
	private boolean isInputInvalid() {
		boolean isError = true;
		account = App.getUserName().trim();
		newPassword = newPasswordInput.getText().toString().trim();
		checkCode = checkCodeInput.getText().toString().trim();
		if (MiscUtil.isEmpty(checkCode)) {
			ToastUtil.getInstance(this).showShort(R.string.message_code_hint);
		} else if (MiscUtil.isEmpty(newPassword)) {
			ToastUtil.getInstance(this).showShort(
					R.string.newPasswordCannotEmpty);
		} else if (newPassword.length() < 6) {
			ToastUtil.getInstance(this).showShort(R.string.newPasswordTooShort);
		} else if (newPassword.length() > 16) {
			ToastUtil.getInstance(this).showShort(R.string.newPasswordTooLong);
		} else {
			isError = false;
		}
		return isError;
	}

	private void sendVerificationCode() {
		// Sends a code for App.user's name with the string "1"; the reply arrives under
		// SEND_SMS_TAG.
		new SmsRequest().sendSmsMessage(this, SEND_SMS_TAG, App.user.getUserName(), "1",
				msgText, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left:
			finish();
			break;
		case R.id.btn_updatepass:
			if (!isInputInvalid()) {
				submitReset();
			}
			break;
		case R.id.tvMsg:
			sendVerificationCode();
			break;
		default:
			break;
		}

	}

	private void submitReset() {
		// Checks the input again; the request object is created on first use and then reused.
		if (!isInputInvalid()) {
			if (resetRequest == null) {
				resetRequest = new PasswordResetApi();
			}
			// Sends the code and new password with App.getUserSign rather than the account name.
			resetRequest.resetPassword(context, checkCode, App.getUserSign(), newPassword, this);
		}
	}

	@Override
	public void onError(String tag, String msg) {
		ToastUtil.getInstance(context).showShort(msg);

	}

	@Override
	public void onSuccess(String tag, Object obj) {
		// Any tag other than SEND_SMS_TAG is treated as a successful reset.
		if (tag.equals(SEND_SMS_TAG)) {
			ToastUtil.getInstance(context).showShort((String)obj);
		} else {
			ToastUtil.getInstance(context).showShort((String)obj);
			// 更新本地存储的密码
			ContentValues values = new ContentValues();
			values.put("passWord", newPassword);
			// Updates the User row with App.user's id and the user in memory, so both hold the new
			// password.
			DataSupport.update(User.class, values, App.user.getId());
			App.user.setPassWord(newPassword);
			finish();
		}
	}
	private void initViews() {
		backIcon = (ImageView) findView(R.id.img_title_left);
		titleText = (TextView) findView(R.id.tv_title_middle);
		backIcon.setImageResource(R.drawable.icon_new_back);
		titleText.setText(R.string.ResetPassword);
		accountText = (EditText) findView(R.id.etAccount);
		checkCodeInput = (EditText) findView(R.id.etCheckCode);
		newPasswordInput = (EditText) findView(R.id.etNewPassword);
		updateButton = (Button) findView(R.id.btn_updatepass);
		showPasswordBox = (CheckBox) findView(R.id.cboxShowPassword);
		msgText = (TextView) findView(R.id.tvMsg);
		// Shows the first three and last four characters around "****", for example "13812345678"
		// becomes "138****5678"; the user name must have at least four characters or subSequence
		// throws.
		accountText.setText(App.getUserName().subSequence(0, 3) + "****" + App.getUserName().subSequence(App.getUserName().length() - 4, App.getUserName().length()));
		// Restores the saved show-password choice, which defaults to false, so the field starts
		// masked.
		boolean isShowPassword = (Boolean) PrefsHelper.getPreference(
				context, "isShowPassword_reset", false);
		showPasswordBox.setChecked(isShowPassword);
		if (isShowPassword) {
			newPasswordInput
			.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		}
		updateButton.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		msgText.setOnClickListener(this);
		showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle saves the choice and switches the field between plain and masked
				// text.
				PrefsHelper.putPreference(context,
						"isShowPassword_reset", isChecked);
				if (isChecked) {
					newPasswordInput
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					newPasswordInput
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_reset_password, null);
		this.setContentView(view);
		// Views are injected before initViews reads them and fills the masked account.
		ViewInjector.inject(view);
		initViews();
	}
}
