/*
 * Runs the "my" tab: a title bar with search, a header that shows either login and register
 * buttons or the user's nickname and round avatar, and rows that open the user's screens. Every
 * row tap lands in the single onClick switch, and most rows open their screen only when
 * isNotLoggedIn returns false. onResume redraws the user state from App.user, shows the message
 * marker when App.currentTabIndex is above 0, and starts the header background loop on
 * animHandler. onPause sets animating to false, so the loop stops scheduling itself.
 */
package com.privavex.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.base.BaseLazyFragment;
import com.privavex.app.ui.activity.H5Activity;
import com.privavex.app.ui.activity.LoginActivity;
import com.privavex.app.ui.activity.MyCenterActivity;
import com.privavex.app.ui.activity.MyCollectionActivity;
import com.privavex.app.ui.activity.MyDownloadActivity;
import com.privavex.app.ui.activity.MyFocusActivity;
import com.privavex.app.ui.activity.MyMessageActivity;
import com.privavex.app.ui.activity.PlayRecordActivity;
import com.privavex.app.ui.activity.RegistActivity;
import com.privavex.app.ui.activity.SearchActivity;
import com.privavex.app.ui.activity.SettingActivity;
import com.privavex.app.ui.activity.WatchLaterActivity;
import com.privavex.app.util.CircleCropTransformation;
import com.privavex.app.util.ViewInjector;

public class MineFragment extends BaseLazyFragment implements View.OnClickListener {

	private ImageView leftImage, rightImage, headerPhoto ,messageStatusIcon;
	private Button loginButton, registButton;
	private TextView titleText, nicknameText, headerText;

	private LinearLayout unloginLayout;
	private RelativeLayout headerLayout, vipCenterLayout, watchLaterLayout,
			myCollectionLayout, myDownloadLayout, playRecordLayout,
			myFocusLayout, myMessageLayout, settingLayout, myShopLayout,
			localVideoLayout, loginLayout;
	private boolean reverse;
	/**
	 * Background frames for the header loop. The array is empty here, so the loop never changes
	 * the background.
	 */
	private int[] bgImages = new int[] {};
	/**
	 * Fixed when the fields initialise, so a different frame array needs lastIndex set to match.
	 */
	private int lastIndex = bgImages.length - 1;
	private int firstIndex = 0;
	private int currentIndex = firstIndex;
	/**
	 * Written by onResume and onPause and read by the handler.
	 */
	private boolean animating;
	private static final int MSG_ANIMATE = 1;
	// Steps the header background back and forth through bgImages while animating
	@SuppressLint("HandlerLeak")
	Handler animHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ANIMATE:
				// With no frames, the message ends here without rescheduling, so each resume
				// handles exactly one message.
				if (bgImages.length == 0) {
					break;
				}
				if (reverse) {
					currentIndex--;
				} else {
					currentIndex++;
				}
				// With four frames and lastIndex 3, the index rises 1, 2, 3, flips direction at 3,
				// falls 2, 1, 0, and flips again at 0, so the frames play back and forth.
				int i = currentIndex % bgImages.length;
				if (i <= firstIndex) {
					reverse = false;
				} else if (i >= lastIndex) {
					reverse = true;
				}
				// Once onPause clears animating, the pending message still moves the index but
				// neither draws nor posts another, which ends the loop.
				if (animating) {
					headerLayout.setBackgroundResource(bgImages[i]);
					animHandler.sendMessageDelayed(
							animHandler.obtainMessage(MSG_ANIMATE), 100);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void lazyLoad() {

	}

	/**
	 * The login and register screens open with a slide-up animation.
	 */
	private void doLogin() {
		Intent it = new Intent(getActivity(), LoginActivity.class);
		getActivity().startActivity(it);
		getActivity().overridePendingTransition(R.anim.video_push_up_in,
				R.anim.push_empty_out);
	}

	private void openRegister() {
		Intent it = new Intent(getActivity(), RegistActivity.class);
		getActivity().startActivity(it);
		getActivity().overridePendingTransition(R.anim.video_push_up_in,
				R.anim.push_empty_out);
	}
	
	private void openSearch() {
		Intent it = new Intent(getActivity(), SearchActivity.class);
		getActivity().startActivity(it);
	}
	
	/**
	 * Finds every view once per created view and points all the row listeners at this fragment's
	 * onClick.
	 */
	private void initViews() {
		leftImage = (ImageView) findView(R.id.img_title_left);
		rightImage = (ImageView) findView(R.id.img_title_right);
		titleText = (TextView) findView(R.id.tv_title_middle);
		leftImage.setImageResource(R.drawable.img_channel_title);
		titleText.setText(R.string.my);
		headerPhoto = (ImageView) findView(R.id.img_mine_photo);
		loginButton = (Button) findView(R.id.btn_dologin);
		registButton = (Button) findView(R.id.btn_doregist);
		unloginLayout = (LinearLayout) findView(R.id.ll_unlogin);
		nicknameText = (TextView) findView(R.id.tv_user_nikename);
		headerText = (TextView) findView(R.id.tv_mine_header);
		loginLayout = (RelativeLayout) findView(R.id.rl_login);
		headerLayout = (RelativeLayout) findView(R.id.rl_header);
		vipCenterLayout = (RelativeLayout) findView(R.id.rl_vip_center);
		watchLaterLayout = (RelativeLayout) findView(R.id.rl_watch_later);
		myCollectionLayout = (RelativeLayout) findView(R.id.rl_my_collection);
		myDownloadLayout = (RelativeLayout) findView(R.id.rl_my_download);
		playRecordLayout = (RelativeLayout) findView(R.id.rl_paly_record);
		myFocusLayout = (RelativeLayout) findView(R.id.rl_my_focus);
		myMessageLayout = (RelativeLayout) findView(R.id.rl_my_message);
		settingLayout = (RelativeLayout) findView(R.id.rl_setting);
		myShopLayout = (RelativeLayout) findView(R.id.rl_my_shop);
		messageStatusIcon = (ImageView) findView(R.id.img_mine_message_status);
		localVideoLayout = (RelativeLayout) findView(R.id.rl_local_video);
		rightImage.setOnClickListener(this);
		headerPhoto.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		headerText.setOnClickListener(this);
		vipCenterLayout.setOnClickListener(this);
		watchLaterLayout.setOnClickListener(this);
		myCollectionLayout.setOnClickListener(this);
		myDownloadLayout.setOnClickListener(this);
		playRecordLayout.setOnClickListener(this);
		playRecordLayout.setOnClickListener(this);
		myFocusLayout.setOnClickListener(this);
		myMessageLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		myShopLayout.setOnClickListener(this);
		localVideoLayout.setOnClickListener(this);
	}

	/**
	 * Runs on every resume, so a login or logout made on another screen shows when the user comes
	 * back.
	 */
	private void refreshUserInfo() {
		// Reset first, so the logged-out state shows the default image and a logged-in user sees
		// it until the avatar arrives.
		headerPhoto.setImageResource(R.drawable.img_header_photo_unlogin);
		if (App.user == null) {
			unloginLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			nicknameText.setVisibility(View.GONE);
		} else {
			unloginLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			nicknameText.setVisibility(View.VISIBLE);
			nicknameText.setText(App.user.getNickName());
			// The avatar is cropped to a circle, with the logged-out image used as a placeholder.
			Glide.with(this).load(App.user.getPhoto())
					.transform(new CircleCropTransformation(getActivity()))
					.placeholder(R.drawable.img_header_photo_unlogin).crossFade()
					.animate(R.anim.alpha_anim)
					.into(headerPhoto);
		}
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.rl_vip_center:
			if (!isNotLoggedIn()) {
				it = new Intent(getActivity(), MyCenterActivity.class);
				getActivity().startActivity(it);
			}
			break;
		case R.id.rl_watch_later:
			if (!isNotLoggedIn()) {
				it = new Intent(getActivity(), WatchLaterActivity.class);
				getActivity().startActivity(it);
			}
			break;
		case R.id.rl_my_collection:
			if (!isNotLoggedIn()) {
				it = new Intent(getActivity(), MyCollectionActivity.class);
				getActivity().startActivity(it);
			}
			break;
		case R.id.rl_my_download:
			if (!isNotLoggedIn()) {
				it = new Intent(getActivity(), MyDownloadActivity.class);
				getActivity().startActivity(it);
			}
			break;
		case R.id.rl_my_focus:
			if (!isNotLoggedIn()) {
				it = new Intent(getActivity(), MyFocusActivity.class);
				getActivity().startActivity(it);
			}
			break;
		case R.id.rl_paly_record:
			if (!isNotLoggedIn()) {
				it = new Intent(getActivity(), PlayRecordActivity.class);
				getActivity().startActivity(it);
			}
			break;
		case R.id.rl_my_shop:
			// Opens an in-app web page with a fixed url extra and the type "normal", with no login
			// check.
			startActivity(new Intent(getActivity(),H5Activity.class).putExtra("type", "normal").putExtra("url", "https://shop.example"));
			break;
		// The local video row opens the download screen without a login check, unlike the My
		// Download row.
		case R.id.rl_local_video:
			it = new Intent(getActivity(), MyDownloadActivity.class);
			getActivity().startActivity(it);
			break;
		case R.id.rl_my_message:
			if (!isNotLoggedIn()) {
				it = new Intent(getActivity(), MyMessageActivity.class);
				getActivity().startActivity(it);
			}
			break;
		// Settings also open without a login check.
		case R.id.rl_setting:
			it = new Intent(getActivity(), SettingActivity.class);
			getActivity().startActivity(it);
			break;
		case R.id.img_title_right:
			openSearch();
			break;
		case R.id.btn_dologin:
			doLogin();
			break;
		case R.id.btn_doregist:
			openRegister();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mine, container,
				false);
		ViewInjector.inject(rootView);
		// initViews must run here, so the fields that onResume touches are set before it runs.
		initViews();
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the flag stops the loop at its next message.
		animating = false;
		animHandler.removeCallbacks(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The marker shows while App.currentTabIndex is above 0.
		if (App.currentTabIndex > 0) {
			messageStatusIcon.setVisibility(View.VISIBLE);
		} else {
			messageStatusIcon.setVisibility(View.GONE);
		}
		refreshUserInfo();
		// Set before sending, so the first message draws and reschedules. The first step fires
		// after 100 ms.
		animating = true;
		animHandler.sendMessageDelayed(animHandler.obtainMessage(MSG_ANIMATE),
				100);
	}

}
