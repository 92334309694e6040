/*
 * Hosts a UnityPlayer view inside a FrameLayout and forwards lifecycle, configuration,
 * window-focus, key and motion events to it. The static setters write shared AppConfig fields, and
 * the overridden getters later read them back, so a value is only seen if it was set first: video
 * and ad URLs, category and video ids, AR mode. onCreate picks the orientation and splash image
 * from AppConfig.arMode and must run before any player call, since it creates unityPlayer.
 * OnUnitySaveImg stores the saved image path that onShareImage reuses. Other callbacks open the
 * member center, a video detail page or the AR return screen.
 */
package com.privavex.app.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.base.UnityBaseActivity;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.AppConfig;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.StatisticsUtils;
import com.privavex.app.util.WeChatShare;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.newentity.PlayRecord;
import com.privavex.app.ui.newactivity.VRVideoDetailActivity;
import com.privavex.app.ui.newactivity.VipCenterActivity;
import com.privavex.app.widget.ShadeView;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class UnityPlayerActivity extends UnityBaseActivity implements
		HttpRequest.ResultCallback, ShadeView.ShadeListener {
	protected UnityPlayer unityPlayer;
	FrameLayout playerParent;
	ImageView shadeImage;
	ShadeView shadeView;
	private String unityImagePath;

	public static void setAdImageUrl(String imgUrl) {
		AppConfig.adImageUrl = imgUrl;
	}

	public static void setAdImageUrlD(String imgUrl) {
		AppConfig.adImageUrlD = imgUrl;
	}

	public static void setCataIdSelected(String id) {
		AppConfig.cataIdSelected = id;
	}

	public static void setArMode(boolean arBool) {
		AppConfig.arMode = arBool;
	}

	public static void setVideoId(String to) {
		AppConfig.videoId = to;
	}

	public static void setAdvertisingUrl(String to) {
		AppConfig.advertisingUrl = to;
	}

	public static void setVideoUrl(String to) {
		AppConfig.videoUrl = to;
	}

	@Override
	public void CloseSplash() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shadeImage.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to Unity; every other key event takes normal
		// dispatch, which reaches onKeyDown/onKeyUp and is injected there.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return unityPlayer.injectEvent(event);

		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onError(String TAG, String msg) {
		ToastUtil.getInstance(context).showShort(msg);
	}

	@Override
	public void onSuccess(String TAG, Object obj) {
		// A null record shows a toast; otherwise its video id and category id open the detail page
		// as "vId" and "cataId" extras.
		PlayRecord pRecord = (PlayRecord) obj;
		if (pRecord == null) {
			ToastUtil.getInstance(context).showShort("没有获取到数据");
		} else {
			startActivity(new Intent(context, VRVideoDetailActivity.class)
					.putExtra("vId", pRecord.getVId()).putExtra("cataId",
							pRecord.getCataId()));
		}

	}

	@Override
	public String GetScreenShotFullpathFileName() {
		File dir = new File(AppConfig.screenshotDir);
		// A missing directory, or a plain file at that path, is deleted and recreated as a
		// directory before a name is handed out.
		if (!dir.exists() || dir.isFile()) {
			dir.delete();
			dir.mkdirs();
		}
		long currTime = System.currentTimeMillis();
		// No separator is added, so screenshotDir must end with one: "/shots/" at time 12345 gives
		// "/shots/12345.png".
		String r = AppConfig.screenshotDir + currTime + ".png";
		return r;
	}

	@Override
	public String GetVideoFullpathName(String fileName) {
		String videoFullpathFileName = "file://"
				+ AppConfig.videoDirPath
				+ "gs6"
				+ File.separator
				+ fileName;
		return videoFullpathFileName;
	}

	@Override
	public String GetVideoUrl() {
		return AppConfig.videoUrl;
	}

	@Override
	public String GetVideoUrl_Advertising() {
		return AppConfig.advertisingUrl;
	}

	@Override
	public String GetVideoUrl_Advertising_Image() {
		// Records the ad event and returns the current adImageUrl.
		StatisticsUtils screenshotHelper = new StatisticsUtils(
				UnityPlayerActivity.this);
		screenshotHelper.recordEvent(context, 70122564);
		return AppConfig.adImageUrl;
	}

	@Override
	public String GetVideoUrl_Advertising_Image_D() {
		// Like the method above, records its own statistics event before returning the second ad
		// image URL.
		StatisticsUtils screenshotHelper = new StatisticsUtils(
				UnityPlayerActivity.this);
		screenshotHelper.recordEvent(context, 70122563);
		return AppConfig.adImageUrlD;
	}

	@Override
	public void gotoKFC() {
		// Opens a fixed web page in an external viewer, posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://activity.example/coupon.html")));
			}
		});
	}

	@Override
	public boolean IsAR() {
		return AppConfig.arMode;
	}

	@Override
	public boolean IsMembers() {
		// Counts as a member when the user is VIP or when no advertising URL has been set, the
		// empty string.
		return App.isVip() || AppConfig.advertisingUrl.equals("");
	}

	@Override
	public void MemberCenter() {
		Intent in = new Intent(this, VipCenterActivity.class);
		// Tells VipCenterActivity it was opened from the player screen.
		in.putExtra("isFromUnity", true);
		startActivity(in);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		unityPlayer.configurationChanged(config);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		requestWindowFeature(1);
		// Orientation is requested before super.onCreate and before setContentView: portrait in AR
		// mode, landscape otherwise.
		if (AppConfig.arMode) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		super.onCreate(bundle);
		// The window gives up its own surface so the player view can render, with an RGBX_8888
		// pixel format.
		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		this.unityPlayer = new UnityPlayer(this);
		// Fullscreen is applied unless the player settings set "hide_status_bar" to false; the
		// default is true.
		if (this.unityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_unity_layout);
		App.activityList.add(this);
		unityPlayer.requestFocus();
		playerParent = (FrameLayout) findViewById(R.id.fl_unityplayer_parent);
		shadeImage = (ImageView) findViewById(R.id.imgshade);
		// The splash image matches the mode and stays visible until CloseSplash hides it.
		if (AppConfig.arMode) {
			shadeImage.setImageResource(R.drawable.splash_ar);
		} else {
			shadeImage.setImageResource(R.drawable.splash_vr);
		}
		playerParent.addView(this.unityPlayer);
		unityPlayer.requestFocus();
	}

	@Override
	protected void onDestroy() {
		// The player is shut down before the activity's own teardown runs.
		unityPlayer.quit();
		super.onDestroy();
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return unityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return unityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return unityPlayer.injectEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unityPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		unityPlayer.resume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return unityPlayer.injectEvent(event);
	}

	@Override
	public void OnUnitySaveImg(String path) {
		LogUtil.debug("OnUnitySaveImg " + path);
		// Kept in a field so onShareImage can share the same image later.
		unityImagePath = path;
		// A media-scanner broadcast makes the new file visible to gallery apps before the
		// large-image share starts on the UI thread.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.parse("file://" + path);
		intent.setData(uri);
		sendBroadcast(intent);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				WeChatShare.getInstance(UnityPlayerActivity.this).sendLocalImage(true, unityImagePath);
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		unityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public void onShareView(ImageView imageView) {
		shareViewImage("在这里，你与偶像零距离...", "", imageView);
	}

	@Override
	public void UnityARBack() {
		// Returns to the activity class stored in AppConfig.arBackActivity, passing the current
		// video and category ids as "vId" and "cataId".
		Intent intent = new Intent(this, AppConfig.arBackActivity);
		intent.putExtra("vId", AppConfig.videoId);
		intent.putExtra("cataId", AppConfig.cataIdSelected);
		startActivity(intent);
	}

	@Override
	public void onShareImage(boolean isBig) {

		WeChatShare.getInstance(UnityPlayerActivity.this).sendLocalImage(isBig, unityImagePath);
	}

}
