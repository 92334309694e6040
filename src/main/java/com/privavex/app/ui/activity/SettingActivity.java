/*
 * Settings screen that wires each row of the layout to an action: opening other screens, clearing
 * and measuring the cache, checking for a new version, rating the app in a market, toggling push
 * and logging in or out. initViews binds views and listeners once from onCreate. onResume
 * refreshes the logout button and the cache size each time the screen returns. Both the
 * account-security row and the logout button go through showLogoutDialog, and the loggingOut field
 * chooses which prompt it builds. The prompt's confirmation comes back through onConfirm.
 */
package com.privavex.app.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.api.CheckVersionTask;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.User;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.Version;
import com.privavex.app.service.DownloadService;
import com.privavex.app.ui.newactivity.AccountSecurityActivity;
import com.privavex.app.ui.newactivity.VipServiceProtocolActivity;
import com.privavex.app.util.CacheUtil;
import com.privavex.app.util.PrefsHelper;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.UpdateDialog;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.PromptDialogFragment;
import com.privavex.app.widget.SlipButton;
import com.umeng.message.PushAgent;

import org.litepal.crud.DataSupport;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		SlipButton.OnCheckListener, PromptDialogFragment.ActionListener {
	/** 账号与安全 */
	private RelativeLayout accountSecurityLayout;
	/** 给个好评 */
	private RelativeLayout goodLayout;
	private RelativeLayout flushLayout;
	/** 意见反馈 */
	private RelativeLayout suggestionLayout;
	/** 清除缓存 */
	private RelativeLayout clearCacheLayout;
	private RelativeLayout cainiaoLayout;
	/** 检查新版本 */
	private RelativeLayout updateVersionLayout;
	/** 关于我们 */
	private RelativeLayout aboutLayout;
	/** 退出登陆按钮 */
	private Button logoutButton;
	/** 显示缓存大小 */
	private TextView cacheSizeText;
	/** 推送开关 */
	private SlipButton pushSwitch;
	/** 常见问题 */
	private RelativeLayout faqLayout;
	/** 是退出登录。true退出 false登录 */
	private boolean loggingOut = true;
	private TextView titleRightText;
	private TextView titleText;
	private ImageView titleLeftImage;

	/**
	 * 检查新版本
	 */
	private void checkNewVersion() {
		CheckVersionTask checkVerTask = new CheckVersionTask();
		checkVerTask.checkVersion(context, new HttpRequest.ResultCallback() {

			@Override
			public void onSuccess(String cmd, Object data) {
				// The callback's data is cast to Version with no check, so a success result must
				// carry a Version.
				Version mVersion = (Version) data;
				// Only a true version state shows the update dialog; a false state does nothing,
				// so no up-to-date message appears.
				if (mVersion.getVerState()) {
					// The force flag is passed straight to the dialog together with the Android
					// download URL.
					boolean forceVerState = mVersion.getForceVerState();
					UpdateDialog.showUpdateDialog(context,
							mVersion.getDowloadAndroidUrl(), forceVerState);

				}

			}

			@Override
			public void onError(String cmd, String msg) {
				// Failures show the task's message as a short toast.
				ToastUtil.getInstance(context).showShort(msg);
			}
		});
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		CacheUtil.clear(context);
		// The label is set to 0 kb directly instead of being measured again; onResume recomputes
		// the real size the next time the screen resumes.
		cacheSizeText.setText("0 kb");
	}

	@Override
	public void onCancel(int type) {

	}

	@Override
	public void onConfirm(int type) {
		// Only TYPE_LOGOUT signs out; any other dialog type is treated as a request to log in and
		// opens the login screen.
		if (type == PromptDialogFragment.TYPE_LOGOUT) {
			// Signing out clears the in-memory user and resets the current tab index to -1. It
			// also hides the logout button, deletes every stored User row and blanks the saved
			// account and password preferences.
			App.user = null;
			App.currentTabIndex = -1;
			logoutButton.setVisibility(View.GONE);
			DataSupport.deleteAll(User.class);
			PrefsHelper.putPreference(context, "userAccount", "");
			PrefsHelper.putPreference(context, "password", "");
			// 清除下载中的视频
			App.downloadVideos.clear();
			Intent intent = new Intent(this, DownloadService.class);
			intent.setAction("ACTION_STOPED_ALL");
			startService(intent);
			finish();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.video_push_up_in,
					R.anim.push_empty_out);
		}
	}

	/**
	 * 打开应用市场
	 */
	private void openMarket() {
		try {
			// The market URI uses this app's own package name, and NEW_TASK is added so the market
			// opens in its own task.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no installed app handles the market scheme, startActivity throws
			// ActivityNotFoundException and a toast is shown instead.
			ToastUtil.getInstance(SettingActivity.this).showShort(
					"Couldn't launch the market !");
		}
	}

	private void initViews() {
		titleLeftImage = findView(R.id.img_title_left);
		titleRightText = findView(R.id.tv_title_right);
		titleText = findView(R.id.tv_title_middle);
		titleText.setText(R.string.Setting);
		titleLeftImage.setImageResource(R.drawable.icon_new_back);
		titleRightText.setVisibility(View.GONE);
		accountSecurityLayout = findView(R.id.rl_account_security);
		goodLayout = findView(R.id.rl_go_good);
		flushLayout = findView(R.id.rl_flush);
		suggestionLayout = findView(R.id.rl_suggestion);
		clearCacheLayout = findView(R.id.rl_clear_cache);
		cainiaoLayout = findView(R.id.rl_cainiao);
		updateVersionLayout = findView(R.id.rl_update_version);
		aboutLayout = findView(R.id.rl_about);
		logoutButton = findView(R.id.btn_logout);
		cacheSizeText = findView(R.id.tv_cache_size);
		faqLayout = findView(R.id.rl_faq);
		pushSwitch = findView(R.id.sb_slipbutton);
		// 获得推送状态
		boolean status = (Boolean) PrefsHelper.getPreference(context,
				"push_notification", true);
		// The switch starts from the stored push_notification preference, which defaults to true
		// when it was never written; onCheckChanged keeps that preference in step.
		pushSwitch.setCheck(status);
		pushSwitch.setOnCheckListener(this);
		// Every clickable view shares this activity's onClick, which dispatches on the view id.
		titleRightText.setOnClickListener(this);
		titleLeftImage.setOnClickListener(this);
		accountSecurityLayout.setOnClickListener(this);
		goodLayout.setOnClickListener(this);
		suggestionLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		cainiaoLayout.setOnClickListener(this);
		updateVersionLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		faqLayout.setOnClickListener(this);
	}

	@Override
	public void onCheckChanged(View v, boolean isOn) {
		switch (v.getId()) {
		case R.id.sb_slipbutton:
			// The choice is saved before the push agent is enabled or disabled, so the switch
			// shows the same state the next time the screen opens.
			PrefsHelper.putPreference(context,
					"push_notification", isOn);
			if (isOn) {
				PushAgent.getInstance(SettingActivity.this).enable();
			} else {
				PushAgent.getInstance(SettingActivity.this).disable();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left:
			finish();
			break;
		case R.id.rl_account_security:
			// With no signed-in user, this row asks the user to log in through the same prompt
			// method used for logout, so loggingOut is cleared first.
			if (App.user == null) {
				loggingOut = false;
				showLogoutDialog();
			} else {
				startActivity(new Intent(context, AccountSecurityActivity.class));
			}
			break;
		case R.id.rl_go_good:
			openMarket();
			break;
		case R.id.rl_suggestion:
			startActivity(new Intent(context, SuggestionActivity.class));
			break;
		case R.id.rl_about:
			startActivity(new Intent(context, VipServiceProtocolActivity.class));
			break;
		case R.id.rl_faq:
			startActivity(new Intent(SettingActivity.this, FAQActivity.class));
			break;
		case R.id.rl_clear_cache:
			clearCache();
			break;
		case R.id.rl_cainiao:
			startActivity(new Intent(context, CainiaoActivity.class));
			break;
		case R.id.rl_update_version:
			checkNewVersion();
			break;
		case R.id.btn_logout:
			// loggingOut is set back to true here because the account-security row may have left
			// it false.
			loggingOut = true;
			showLogoutDialog();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated by hand so the same root view can be handed to ViewInjector
		// before initViews looks up its children.
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_setting, null);
		setContentView(view);
		ViewInjector.inject(view);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The logout button is shown only while a user is signed in. This check runs on every
		// resume so the button reflects a login made on another screen.
		if (App.user == null) {
			logoutButton.setVisibility(View.GONE);
		} else {
			logoutButton.setVisibility(View.VISIBLE);
		}

		// The cache is measured on a background thread, and the result is posted back with
		// runOnUiThread because the TextView may only be changed on the UI thread. On an exception
		// the stack trace is printed and the label keeps its old text.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final String cacheSize = CacheUtil
							.getCacheSize(getApplicationContext());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							cacheSizeText.setText(cacheSize);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 退出登录或登录提示框
	 */
	private void showLogoutDialog() {
		// Any earlier prompt tagged dialogFragment is removed in the same transaction that shows
		// the new one, so repeated taps don't stack two dialogs.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prevFragment = getSupportFragmentManager()
				.findFragmentByTag("dialogFragment");
		if (prevFragment != null) {
			ft.remove(prevFragment);
		}
		// loggingOut picks the logout prompt through newInstance with TYPE_LOGOUT, or the login
		// prompt through create.
		PromptDialogFragment mPDialogFragment = loggingOut ? PromptDialogFragment
				.newInstance(PromptDialogFragment.TYPE_LOGOUT, 0, this) : PromptDialogFragment.create(0, this);
		mPDialogFragment.show(ft, "dialogFragment");
	}
}
