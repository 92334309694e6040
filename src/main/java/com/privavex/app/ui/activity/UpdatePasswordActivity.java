/*
 * Password-change screen: the three fields are checked locally on submit, then the old and new
 * passwords are sent with the user's sign through ChangePasswordRequest. The result comes back to
 * this activity, which is its own callback. isInputInvalid must run before submitPassword, because
 * it is what copies the trimmed field texts into oldPass and newPass. On success the new password
 * is written to both the stored User row and App.user, and the screen closes. A show-password
 * check box switches all three fields between plain and masked text and remembers the choice in
 * preferences.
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
import com.privavex.app.api.ChangePasswordRequest;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.User;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.PrefsHelper;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;

import org.litepal.crud.DataSupport;

/**
 * 修改密码页面
 */
public class UpdatePasswordActivity extends BaseActivity implements
		View.OnClickListener, HttpRequest.ResultCallback {
	/** 旧密码 */
	private EditText oldPassEdit;
	/** 新密码 */
	private EditText newPassEdit;
	/** 确定新密码 */
	private EditText confirmPassEdit;
	/** 是否显示密码 */
	private CheckBox showPasswordCheck;
	/** 旧密码内容 */
	private String oldPass;
	/** 新密码内容 */
	private String newPass;
	/** 确定新密码内容 */
	private String confirmPass;
	private Button submitButton;
	private ImageView titleLeftImage;
	private TextView titleRightText;
	private TextView titleText;

	/**
	 * 校验输入，不合法时提示并返回true
	 */
	private boolean isInputInvalid() {
		// Checks run in order and stop at the first failure, so only one toast appears. For
		// example, with a correct old password, a new password of abc12 gives the too-short
		// message because its length is 5. Texts are trimmed first, so "  abcdef " counts as
		// abcdef, six characters, and passes the length check. App.user must be non-null, since
		// the old password is compared against its stored value.
		boolean flag = false;
		oldPass = oldPassEdit.getText().toString().trim();
		newPass = newPassEdit.getText().toString().trim();
		confirmPass = confirmPassEdit.getText().toString().trim();
		if (!oldPass.equals(App.user.getPassWord())) {
			flag = true;
			ToastUtil.getInstance(UpdatePasswordActivity.this).showShort(
					getString(R.string.oldPasswordError));
		} else if (MiscUtil.isEmpty(newPass)) {
			flag = true;
			ToastUtil.getInstance(UpdatePasswordActivity.this).showShort(
					R.string.newPasswordCannotEmpty);
		} else if (newPass.length() < 6) {
			flag = true;
			ToastUtil.getInstance(UpdatePasswordActivity.this).showShort(
					R.string.newPasswordTooShort);
		} else if (!newPass.equals(confirmPass)) {
			flag = true;
			ToastUtil.getInstance(UpdatePasswordActivity.this).showShort(
					R.string.TwoPasswordDifference);
		}
		return flag;
	}

	private void submitPassword() {
		ChangePasswordRequest changePasswordApi = new ChangePasswordRequest();
		// oldPass and newPass here are the values captured by the last isInputInvalid call, not
		// read again from the fields.
		changePasswordApi.changePassword(context, App.getUserSign(), oldPass,
				newPass, UpdatePasswordActivity.this);
	}

	@Override
	public void onError(String cmd, String msg) {
		ToastUtil.getInstance(context).showShort(msg);

	}

	@Override
	public void onSuccess(String cmd, Object data) {
		// The success data is cast to String and shown as the toast message.
		ToastUtil.getInstance(context).showShort((String) data);
		ContentValues values = new ContentValues();
		values.put("passWord", newPass);
		// The stored User row is updated by id and the in-memory user is updated too, so the next
		// old-password check compares against the new value.
		DataSupport.update(User.class, values, App.user.getId());
		App.user.setPassWord(newPass);
		finish();
	}

	private void initViews() {
		titleLeftImage = findView(R.id.img_title_left);
		titleRightText = findView(R.id.tv_title_right);
		titleText = findView(R.id.tv_title_middle);
		titleLeftImage.setImageResource(R.drawable.icon_new_back);
		titleText.setText(R.string.UpdatePassword);
		titleRightText.setVisibility(View.GONE);
		oldPassEdit = findView(R.id.et_oldpass);
		newPassEdit = findView(R.id.et_newpass);
		confirmPassEdit = findView(R.id.et_confirmpass);
		submitButton = findView(R.id.btn_updatepass);
		showPasswordCheck = findView(R.id.cboxShowPassword);
		// The show-password preference defaults to false. Only the true case is applied here,
		// which leaves the fields as the layout sets them otherwise.
		boolean isShowPassword = (Boolean) PrefsHelper.getPreference(context,
				"isShowPassword", false);
		showPasswordCheck.setChecked(isShowPassword);
		if (isShowPassword) {
			oldPassEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			newPassEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			confirmPassEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}
		submitButton.setOnClickListener(this);
		titleLeftImage.setOnClickListener(this);
		showPasswordCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The choice is saved at once so the fields open in the same mode next
						// time. HideReturnsTransformationMethod shows plain text and
						// PasswordTransformationMethod masks it.
						PrefsHelper.putPreference(context,
								"isShowPassword", isChecked);
						if (isChecked) {
							oldPassEdit
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
							newPassEdit
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
							confirmPassEdit
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							oldPassEdit
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
							newPassEdit
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
							confirmPassEdit
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_updatepass:
			// The request is sent only when validation passes; invalid input has already shown its
			// toast.
			if (!isInputInvalid()) {
				submitPassword();
			}
			break;
		case R.id.img_title_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated by hand so the root view can go to ViewInjector before initViews
		// runs.
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_update_password, null);
		setContentView(view);
		ViewInjector.inject(view);
		initViews();
	}

}
