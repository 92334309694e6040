/*
 * Collects a suggestion and contact details from the user and sends them with the user sign
 * through FeedbackApi. Pressing submit runs the validation, which also stores the trimmed text in
 * suggestionText and contactText for submitSuggestion to read, so the check has to come first. A
 * server reply either closes the screen with its message or shows the error message and leaves the
 * form open. The back image closes the screen.
 */
package com.privavex.app.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.api.FeedbackApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;

/**
 * 意见反馈
 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
	private EditText suggestionEdit;
	/** 联系方式 */
	private EditText contactEdit;
	private Button submitButton;
	private ImageView titleLeftImage;
	private TextView titleRightText;
	private TextView titleText;
	/** 建议内容 */
	private String suggestionText;
	/** 联系方式内容 */
	private String contactText;

	/**
	 * 校验输入，有空项时提示并返回true
	 */
	private boolean isInputInvalid() {
		// Only the first empty field is reported: the suggestion is checked before the contact, so
		// with both empty only the suggestion prompt appears.
		boolean flag = false;
		// Trimming turns whitespace-only input into an empty string before the emptiness check.
		suggestionText = suggestionEdit.getText().toString().trim();
		contactText = contactEdit.getText().toString().trim();
		if (MiscUtil.isEmpty(suggestionText)) {
			flag = true;
			ToastUtil.getInstance(SuggestionActivity.this).showShort(
					R.string.WriteSuggestion);
		} else if (MiscUtil.isEmpty(contactText)) {
			flag = true;
			ToastUtil.getInstance(SuggestionActivity.this).showShort(
					R.string.WriteContactInfo);
		}
		return flag;
	}

	private void initViews() {
		titleLeftImage = findView(R.id.img_title_left);
		titleRightText = findView(R.id.tv_title_right);
		titleText = findView(R.id.tv_title_middle);
		titleLeftImage.setImageResource(R.drawable.icon_new_back);
		titleText.setText(R.string.Suggestionback);
		titleRightText.setVisibility(View.GONE);
		suggestionEdit = findView(R.id.et_suggestion);
		contactEdit = findView(R.id.et_contactinfo);
		submitButton = findView(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		titleLeftImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left:
			finish();
			break;
		case R.id.btn_submit:
			// isInputInvalid returns true when a field is missing, so submission happens only on
			// false, after both text fields have been filled in.
			if (!isInputInvalid()) {
				submitSuggestion();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_suggestion, null);
		setContentView(view);
		ViewInjector.inject(view);
		initViews();
	}

	/**
	 * 提交意见反馈
	 */
	private void submitSuggestion() {
		FeedbackApi feedbackApi = new FeedbackApi();
		feedbackApi.submitFeedback(context, App.getUserSign(), suggestionText,
				contactText, new HttpRequest.ResultCallback() {

					@Override
					public void onSuccess(String cmd, Object data) {
						// On success the reply data is shown as a string message and the screen
						// closes; on error the typed text stays so the user can retry.
						ToastUtil.getInstance(context).showShort((String) data);
						finish();
					}

					@Override
					public void onError(String cmd, String msg) {
						ToastUtil.getInstance(context).showShort(msg);
					}
				});
	}

}
