/*
 * Shows the launch screen: a version label, an enter button, a cached splash image and an optional
 * 360 video whose key was stored earlier. Setup waits for the first global layout, which then
 * binds views, builds the ad callback and loads cached content, in that order. When the ad request
 * succeeds, the callback saves the image URL in preferences and hands the video URL to
 * SplashService. The saved URL is read only when loadAdContent runs on a later launch. Lifecycle
 * methods forward resume, pause, stop and release to the video controller when one was created.
 */
package com.privavex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privavex.app.R;
import com.privavex.app.api.AdvPicApi;
import com.privavex.app.entity.Advs;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.service.SplashService;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.NetworkUtil;
import com.privavex.app.util.PrefsHelper;
import com.privavex.app.util.VideoPlayerController;
import com.privavex.app.util.ViewInjector;
import com.umeng.analytics.MobclickAgent;

import fi.solnotec.orion360.OrionVideoView;

/**
 * 启动页面
 */
public class SplashActivity extends AppCompatActivity implements
		VideoPlayerController.VideoPreparedListener {

	public static final String VIDEO_KEY = "video_key";
	private static final String IMAGE_URL_KEY = "image_url";
	private String versionName;
	private OrionVideoView videoView;
	private TextView versionInfoText;
	/** 启动动画 */
	private ViewStub videoStub;
	/** 进入主页 */
	private View enterButton;
	private VideoPlayerController videoPlayer;
	private ImageView splashImage;
	private View rootView;
	private HttpRequest.ResultCallback advsCallback;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launcher icon is tapped again while the app already has a task, this instance
		// is not the root, so it closes instead of stacking a second splash on top.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		// The root view is kept in a field so the layout listener can reach it and remove itself.
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_splash,
				null);
		setContentView(rootView);
		MobclickAgent.updateOnlineConfig(getApplicationContext());
		ViewInjector.inject(rootView);
		// The listener removes itself on its first callback, so the setup below runs once; devices
		// older than Jelly Bean only have the older removal method name.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							rootView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							rootView.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
						// 界面布局完成后初始化视图
						initViews();
						// The callback must exist before loadAdContent, which passes advsCallback
						// to the request; the other order would send null.
						initAdCallback();
						loadAdContent();
					}
				});
	}

	private void loadAdContent() {
		// Both keys default to empty, and the trim checks below treat whitespace-only values as
		// absent.
		String imageUrl = (String) PrefsHelper.getPreference(SplashActivity.this, IMAGE_URL_KEY, "");
		String videoKey = (String) PrefsHelper.getPreference(SplashActivity.this, VIDEO_KEY, "");
		if (!imageUrl.trim().equals("")) {
			// Glide keeps the original downloaded bytes on disk, so the same URL can be shown
			// again without fetching.
			Glide.with(getApplicationContext()).load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(splashImage);
		}
		if (!videoKey.trim().equals("")) {
			// The stub is inflated only when a video key is stored; a ViewStub can be inflated
			// once, and this method runs only from the one-shot layout listener.
			videoView = (OrionVideoView) videoStub.inflate().findViewById(
					R.id.orionVideoView);
			this.videoPlayer = new VideoPlayerController(SplashActivity.this,
					videoView);
			videoPlayer.setPreparedListener(SplashActivity.this);
			videoPlayer.playVideo(AppConstants.SPLASH_DIR + videoKey);
		}
		// Offline, no request is made and whatever was cached stays on screen.
		if (NetworkUtil.isNetworkAvailable(this)) {
			new AdvPicApi().loadAdvPic(SplashActivity.this, advsCallback);
		}
	}

	@Override
	public void onVideoPrepared() {
		videoPlayer.setRotationEnabled(false);
		videoPlayer.setRotationEnabled(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Immersive sticky mode needs API 19; the flags are set again on each focus gain because
		// the system can clear them.
		if (hasFocus && Build.VERSION.SDK_INT >= 19) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
	
	private void initAdCallback() {
		advsCallback = new HttpRequest.ResultCallback() {
			@Override
			public void onSuccess(String cmd, Object data) {
				// The data is cast straight to Advs, so the request must deliver that type.
				Advs adv = (Advs) data;
				String url = adv.getUrl();
				PrefsHelper.putPreference(SplashActivity.this, IMAGE_URL_KEY, url);
				SplashService.start(SplashActivity.this, adv.getVdurl());
			}

			@Override
			public void onError(String cmd, String msg) {

			}
		};
	}

	private void initViews() {
		versionName = getString(R.string.version_name);
		versionInfoText = findView(R.id.tvVersionInfo);
		enterButton = findView(R.id.btnGoMain);
		splashImage = findView(R.id.imgSplash);
		videoStub = (ViewStub) findView(R.id.viewStub);

		// version_name is a format string whose placeholder receives the installed version name.
		versionInfoText.setText(String.format(versionName,
				DeviceUtils.getVersionName(this)));
		enterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToMain();
			}
		});
	}

	private void goToMain() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing here keeps the splash off the back stack, so Back from the main screen does
		// not return to it.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// videoPlayer is set only when a video key was stored and layout has completed, so every
		// lifecycle hook checks for null.
		if (videoPlayer != null) {
			videoPlayer.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoPlayer != null) {
			videoPlayer.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (videoPlayer != null) {
			videoPlayer.stopPlayback();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoPlayer != null) {
			videoPlayer.release();
		}
	}

	/**
	 * The cast takes the type of the receiving variable; a mismatched view type fails with
	 * ClassCastException at that assignment.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

}
