/*
 * Plays one video full screen through OrdinaryPlayerControler, starting at a position passed in by
 * the caller and returning the position reached when it closes. onCreate sets the window flags,
 * reads the intent extras and builds the controller around the surface, and the controller then
 * calls back into this activity. onSurfaceCreated starts asynchronous playback of the Video2k
 * address. The first onVideoReadyChanged seeks, shows the ad logo and plays, but only when
 * onResume found Wi-Fi. Error and info callbacks map player codes to toasts and the buffering
 * indicator.
 */
package com.privavex.app.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.privavex.app.R;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.NetworkUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.OrdinaryPlayerControler;

/**
 * 全屏播放普通视频。
 */
public class FullScreenOrdinaryPlayerActivity extends BaseActivity implements
		View.OnClickListener, OrdinaryPlayerControler.PlayerStatusListener {

	/**
	 * Stored copy of the launching intent; parseIntent copies its extras into the fields below.
	 */
	private Intent intent = null;
	private SurfaceView surfaceView = null;
	private OrdinaryPlayerControler playerControler = null;
	private ImageView advsLogo = null;

	/**
	 * Video addresses from the intent; playback starts with video2k in onSurfaceCreated.
	 */
	private String video2k = "";
	private String video4k = "";
	/**
	 * Ad image address, its link and the logo address; a null or empty advsUrl leaves image ads
	 * off.
	 */
	private String advsUrl = "";
	private String advsLinks = "";
	private String advsLogoUrl = "";
	/**
	 * Start position from the playSeek extra, 0 when absent; it is applied once, after the first
	 * prepare.
	 */
	private int seekPosition = 0;

	/**
	 * Set in onResume from the network state; the first prepare seeks and starts playback only
	 * when this is true.
	 */
	private boolean isWifiConnected = false;

	/**
	 * True from onCreate until the first prepare on Wi-Fi consumes it.
	 */
	private boolean needSeek = false;

	/**
	 * 获取View的控件并绑定控件事件。
	 */
	private void initViews() {

		surfaceView = (SurfaceView) findView(R.id.contentofself_surface);
		advsLogo = (ImageView) findView(R.id.advslogo);
		// The logo stays hidden until showAdvsLogo finds a logo address after the first seek.
		advsLogo.setVisibility(View.GONE);

		// Tapping the video brings the player controls back.
		surfaceView.setOnClickListener(this);
	}

	/**
	 * 依据意图获取视频的相关信息。
	 */
	private void parseIntent() {
		// getStringExtra returns null for a missing extra, so these fields can become null and
		// replace their empty defaults.
		if (getIntent() != null) {
			intent = getIntent();
			video2k = intent.getStringExtra("Video2k");
			video4k = intent.getStringExtra("Video4k");
			seekPosition = intent.getIntExtra("playSeek", 0);
			advsUrl = intent.getStringExtra("advs");
			advsLinks = intent.getStringExtra("links");
			advsLogoUrl = intent.getStringExtra("advlogo");
		}
	}

	/**
	 * 初始化播放器。
	 */
	private void initPlayer() {

		// Built after parseIntent, so advsUrl is already known when ads are decided below.
		playerControler = new OrdinaryPlayerControler(this);

		playerControler.setIsHaveVideo(true);
		// The controls are attached to the layout that holds the surface.
		playerControler.setAnchorView((ViewGroup) surfaceView.getParent());
		playerControler.setIsTitleVisible(true);
		playerControler.setPlayerStatusListener(this);

		playerControler.setPlayerMode(OrdinaryPlayerControler.MODE_NORMAL);
		// 绑定播放画面
		playerControler.bindSurface(surfaceView, getLocalClassName());

		// The right button closes the activity through finish, which also reports the current
		// position to the caller.
		playerControler.setControlButtons(new OrdinaryPlayerControler.ButtonListener() {
			@Override
			public void onLeftClick() {
				// 左边按钮无响应
			}

			@Override
			public void onRightClick() {

				// 关闭这个Activity
				finish();
			}
		}, "", 0, R.drawable.icon_vrplayer_narrow);
		// Called after the status listener is set, since that listener receives onSurfaceCreated.
		playerControler.prepareSurface();

		// Ads are enabled only for a non-empty advsUrl; the null check comes first because a
		// missing extra gives null.
		if (advsUrl != null && !advsUrl.equals("")) {
			playerControler.setAdsContent(advsUrl, advsLinks);
			playerControler.setImageAdvsVisable(true);
		}
	}

	@Override
	public void onPlaybackCompleted() {
		LogUtil.debug("test", "\u64ad\u653e\u5b8c\u6210");
		// 播放完成
		playerControler.showControls();
	}

	@Override
	public void onPlayerError(int errorCode) {
		// Each known MediaPlayer error code gets its own toast; any other code falls to the
		// generic message.
		switch (errorCode) {
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			LogUtil.debug("test", "setOnInfoListener------MEDIA_ERROR_TIMED_OUT");
			ToastUtil.getInstance(FullScreenOrdinaryPlayerActivity.this)
					.showShort(R.string.MEDIA_ERROR_TIMED_OUT);
			break;
		case MediaPlayer.MEDIA_ERROR_IO:
			LogUtil.debug("test", "setOnInfoListener------MEDIA_ERROR_IO");
			ToastUtil.getInstance(FullScreenOrdinaryPlayerActivity.this)
					.showShort(R.string.MEDIA_ERROR_IO);
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			LogUtil.debug("test", "setOnInfoListener------MEDIA_ERROR_MALFORMED");
			ToastUtil.getInstance(FullScreenOrdinaryPlayerActivity.this)
					.showShort(R.string.MEDIA_ERROR_MALFORMED);
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			LogUtil.debug("test", "setOnInfoListener------MEDIA_ERROR_UNSUPPORTED");
			ToastUtil.getInstance(FullScreenOrdinaryPlayerActivity.this)
					.showShort(R.string.MEDIA_ERROR_UNSUPPORTED);
			break;
		default:
			ToastUtil.getInstance(FullScreenOrdinaryPlayerActivity.this)
					.showShort(R.string.UNKNOWN_ERROR);

			break;

		}
		// Playback is paused after any error, but only if the controller reports that it is still
		// playing.
		if (playerControler.getIsPlaying()) {

			playerControler.pause();
		}
	}

	@Override
	public void onVideoReadyChanged(boolean isPrepared) {
		LogUtil.debug("test", "isPrepared\u89e6\u53d1");
		// First prepare on Wi-Fi: clear needSeek, jump to the start position, show the logo, then
		// play. Without Wi-Fi, needSeek stays true and nothing is started here.
		if (isWifiConnected) {
			if (needSeek) {
				needSeek = false;
				playerControler.setSeekTo(seekPosition);
				showAdvsLogo();
				playerControler.play();
				playerControler.showControls();
			}
		}
		// Runs after the seek and on every later prepare. Off Wi-Fi, needSeek stays true, so the
		// buffering state set in onSurfaceCreated stays on.
		if (!needSeek) {
			playerControler.setBufferingState(false);
			playerControler.showControls();
		}
	}

	@Override
	public void onSurfaceCreated() {

		LogUtil.debug("test", "isSurfaceCreate\u89e6\u53d1");
		// Buffering stays shown until onVideoReadyChanged or a buffering-end info clears it.
		playerControler.setBufferingState(true);
		playerControler.playVideoAsync(video2k);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);

		// Results for request code 997 may carry a playSeek string. A non-empty value is parsed as
		// an int and applied as the progress, and a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		if (arg0 == 997 && playerControler != null) {
			playerControler.showControls();
			if (arg2 != null && arg2.getStringExtra("playSeek") != null
					&& !arg2.getStringExtra("playSeek").equals("")) {

				playerControler.setPlayingProgress(Integer.parseInt(arg2
						.getStringExtra("playSeek")));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.contentofself_surface:
			if (playerControler != null) {
				playerControler.showControls();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置无标题栏和全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Together with the no-title request above, these window settings come before
		// super.onCreate and setContentView; requestWindowFeature throws if it is called after
		// content is set.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setImmersive();
		super.onCreate(savedInstanceState);

		// 首次准备完成后跳转到传入的进度
		needSeek = true;
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_fullscreenordinaryplayer, null);
		setContentView(contentView);
		ViewInjector.inject(contentView);

		// 初始化控件
		initViews();
		// 获取传入的数据
		parseIntent();
		// 初始化播放器
		initPlayer();
	}

	@Override
	public void finish() {
		// The position goes back to the caller as a string extra, as its onActivityResult reads it.
		if (playerControler != null) {
			// The position is read here, while the controller is still alive; it is released later
			// in onDestroy.
			setResult(RESULT_OK, new Intent().putExtra("playSeek", playerControler.getPlayerCurrentPosition() + ""));
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// 释放播放器
		if (playerControler != null) {
			// Releases the player after finish has already read its position.
			playerControler.release();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (playerControler != null) {
			playerControler.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		// With no network, only a toast is shown and the controller's onResume is skipped, so
		// isWifiConnected keeps its last value.
		if (NetworkUtil.isNetworkConnected(this)) {
			isWifiConnected = NetworkUtil.isWifiConnected(this);

			playerControler.onResume();

		} else {
			ToastUtil.getInstance(FullScreenOrdinaryPlayerActivity.this)
					.showLong(R.string.nointernet);
		}
		super.onResume();
	}

	private void showAdvsLogo() {
		// A missing logo address or controller hides the view instead of loading an image.
		if (advsLogoUrl == null || advsLogoUrl.equals("") || playerControler == null) {
			advsLogo.setVisibility(View.GONE);
			return;
		}
		ImageLoader.display(this, advsLogo, advsLogoUrl);
		advsLogo.setVisibility(View.VISIBLE);

	}

	@Override
	public void onPlayerInfo(int from) {
		// Several cases have no break and fall through. UNKNOWN, VIDEO_TRACK_LAGGING and
		// BAD_INTERLEAVING end in BUFFERING_START and turn buffering on; VIDEO_RENDERING_START
		// runs into BUFFERING_END and turns it off.
		switch (from) {
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_UNKNOWN");

		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_VIDEO_TRACK_LAGGING");

		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_BAD_INTERLEAVING");

		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_BUFFERING_START");
			playerControler.setBufferingState(true);

			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_VIDEO_RENDERING_START");

		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_BUFFERING_END");
			playerControler.setBufferingState(false);
			break;
		// Not-seekable and metadata updates are only logged.
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_NOT_SEEKABLE");
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_METADATA_UPDATE");
			break;
		// Subtitle problems are logged and also shown to the user.
		case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
			LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_UNSUPPORTED_SUBTITLE");
			ToastUtil.getInstance(FullScreenOrdinaryPlayerActivity.this)
					.showShort(R.string.MEDIA_INFO_UNSUPPORTED_SUBTITLE);
			break;
		case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
			LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_SUBTITLE_TIMED_OUT");
			ToastUtil.getInstance(FullScreenOrdinaryPlayerActivity.this)
					.showShort(R.string.MEDIA_INFO_SUBTITLE_TIMED_OUT);
			break;
		default:
			break;
		}
	}

}
