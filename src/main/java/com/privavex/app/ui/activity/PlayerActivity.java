/*
 * Plays a list of videos in an Orion video view, with a danmaku layer, a gift overlay and ad
 * images on top. onCreate parses the intent into the playlist, builds the views and then the
 * listeners, and starts loading. When online, loadVideoData waits for the danmaku request before
 * starting playback and fetches video details for ads at the same time; offline, the video plays
 * directly. When the player is ready, the controller is shown and the handler polls until the
 * danmaku can be rewound. When a video ends, the next one in the list plays, wrapping to the
 * first, and teardown happens in onDestroy.
 */
package com.privavex.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.api.PlayerScreenApi;
import com.privavex.app.api.VideoDetailTask;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.danmaku.DanmakuController;
import com.privavex.app.dao.ColumnDao;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.AdvsEntity;
import com.privavex.app.newentity.GiftEntity;
import com.privavex.app.newentity.VideoDetailInfo;
import com.privavex.app.newentity.VideoInfo;
import com.privavex.app.ui.newactivity.WalletActivity;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.NetworkUtil;
import com.privavex.app.util.ScreenUtil;
import com.privavex.app.util.StatisticsUtils;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.widget.GiftAnimationDialog;
import com.privavex.app.widget.GiftOverlayView;
import com.privavex.app.widget.PlayerController_yellow;
import com.privavex.app.widget.PromptDialogFragment;
import com.umeng.analytics.MobclickAgent;

import fi.solnotec.orion360.OrionVideoView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * @Description 播放页面
 */
public class PlayerActivity extends BaseActivity{
	
	/**
	 * Delegates to ColumnDao.isValid; getVideoSource uses it to decide whether an http source may
	 * be swapped for a downloaded local copy.
	 */
	public boolean isValidUrl(String url) {
		return ColumnDao.isValid(url);
	}

	private static final String TEST_VIDEO_URL = "http://video.vrapp.example/vr/2k/sample1.mp4";
	private static final String TAG = "PlayerActivity";
	private OrionVideoView videoView; 		// player internal from Orion
	private GestureDetector gestureDetector;	// To show/hide controller
	private PlayerController_yellow controller; 		// Player controller to control mesh rendering
	private LinearLayout progressLayout;
	private ImageView advsLogoImage;
	private ImageView advsImage;
	private DanmakuController danmakuManager;
	private IDanmakuView danmakuView;
	/**
	 * Filled by parseIntentData; after that currentVideo is always one of its elements, which
	 * playNextVideo and playPreviousVideo depend on through indexOf.
	 */
	private List<VideoInfo> videoList = new ArrayList<VideoInfo>();
	private VideoInfo currentVideo;
	/**
	 * Link of the first ad from the video details; it stays empty when there are no ads, which
	 * keeps advsImage hidden in setAdvsImageVisible.
	 */
	private String advsLink = "";
	private GiftOverlayView playerOverlay;
	private GiftAnimationDialog loveToast;
	
	/**
	 * Each message either rewinds the danmaku or, if it is not prepared yet, posts itself again
	 * 200 ms later, so the rewind runs once after preparation. For example, if prepared 450 ms
	 * after onPrepared, the checks at 200 and 400 ms fail and the one at 600 ms rewinds.
	 */
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// After onDestroy nulls danmakuManager, a late message does nothing.
			if(danmakuManager != null){
				if(danmakuManager.isPrepared()){
					danmakuManager.rewind();
				}else{
					messageHandler.sendEmptyMessageDelayed(0, 200);
				}
			}
		};
	};

	/**
	 * requestWindowFeature must run before setContentView, or Android throws, so the window setup
	 * comes first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Hide title bar on Player activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setImmersive();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		// Prevent screen from going to sleep
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Init views
		Bundle extras = getIntent().getExtras();
		// Without extras, no views or listeners are created and nothing plays.
		if(extras != null){
			// Order matters: initListeners reads currentVideo, which is set here, and it builds
			// the controller with the danmakuManager and videoView that initViews creates.
			parseIntentData(extras);
			initViews();
			// Init other listeners
			initListeners();			
			// Start play video
			checkNetworkAndLoad();
		}
	}

	/**
	 * The logo is first shown, then hidden again if its URL is empty; the front picture is loaded
	 * and its click handler attached, but it only becomes visible through setAdvsImageVisible.
	 */
	private void showAdvs(AdvsEntity entity) {
		showAdvsLogo(entity);
		String logo = entity.getAdvLogo();
		setAdvsLogoVisible(entity, !logo.equals(""));
		showAdvsImage(entity);
	}

	/**
	 * Init activity listeners
	 */
	private void initListeners(){
		// When player ready, show controller and start playback
		videoView.setOnPreparedListener(new OrionVideoView.OnPreparedListener() {
			@Override
			public void onPrepared(OrionVideoView mp) {
				// The danmaku rewind is queued only when online, because danmaku is loaded only by
				// the network path.
				progressLayout.setVisibility(View.GONE);
				controller.applyMeshConfig(true);
				controller.show();
				videoView.start();
				if (NetworkUtil.isNetworkAvailable(context)) {
					messageHandler.sendEmptyMessageDelayed(0, 200);
				}
			}
		});
		
		// Show or hide controller when screen tapped
		gestureDetector = new GestureDetector(context, 
				new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onSingleTapConfirmed(MotionEvent event) {
				// onSingleTapConfirmed fires only when no second tap follows, so double taps do
				// not toggle the controller.
				controller.toggleVisibility();
				return true;
			};
		});
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the video view go only to the gesture detector, and its result tells
				// Android whether the event was consumed.
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		// When video complete, play next video
		videoView.setOnCompletionListener(new OrionVideoView.OnCompletionListener() {
			@Override
			public void onCompletion(OrionVideoView mp) {
				// With a single video, playNextVideo returns at once, so playback simply ends.
				playNextVideo();
			}
		});
		
		// Init controller
		controller = new PlayerController_yellow(this, danmakuManager);
		// Set media player as controller's media control 
		controller.setMediaPlayer(videoView);
		// Set video to controller
		controller.setOrionPlayer(videoView);
		// Set player view layout
		ViewGroup parent = (ViewGroup) videoView.getParent();
		// The controller, created above with the danmaku manager from initViews, attaches its UI
		// to the video view's parent layout.
		controller.setAnchorView(parent);
		controller.setFinishActivityListener(new PlayerController_yellow.OnFinishListener() {
			@Override
			public void onFinish() {
				finish();
			}
		});
		controller.setOnPlayButtonClick(new PlayerController_yellow.OnPlayClickListener() {
			@Override
			public void onPlayStateChanged(int state) {
				// State codes from the controller: 0 hides the ad image, 1 shows it if an ad link
				// exists, and 99 shows the gift overlay; any other value is ignored.
				switch (state) {
				case 0:
					setAdvsImageVisible(false);
					break;
				case 1:
					setAdvsImageVisible(true);
					break;
				case 99:
					if(playerOverlay != null){
						playerOverlay.setOverlayVisable(true);
					}
					break;
				default:
					break;
				}
			}
		});
		// The overlay starts with the current video's id; onVideoUrlReady updates it whenever the
		// video changes.
		playerOverlay = new GiftOverlayView(this);
		playerOverlay.setAnchorView((ViewGroup) videoView.getParent());
		playerOverlay.setVId(currentVideo.getvId());
		playerOverlay.setResultListener(new GiftOverlayView.GiftResultListener() {
			
			@Override
			public void onGiftConfirmed(GiftEntity gift, final int count, int h) {
				// The dialog is created once and reused for later gifts.
				if(loveToast == null){
					loveToast = new GiftAnimationDialog(PlayerActivity.this, 200);
				}
				loveToast.showGift(h);
				// Love value is the gift's loveCount, which must parse as an int, times the count;
				// for example "5" with count 3 gives "+ 15真爱值".
				int lc = (Integer.parseInt(gift.getLoveCount())) * count;
				loveToast.setLoveCount("+ " + lc + "真爱值");
				loveToast.show();
				// After 2.5 s, the dialog is dismissed, immersive mode is set again and a danmaku
				// naming the count and gift is sent.
				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loveToast.cancel();
						setImmersive();
						danmakuManager.sendDanmaku(false, "送了" + count + "个" + gift.getName());
					}
				}, 2500);
				
				
			}
			
			@Override
			public void onGiftFailed(String code) {
				// Code "40010" opens the no-coins prompt, whose confirm opens WalletActivity; any
				// other code is shown raw in a toast.
				if("40010".equals(code)){
					showPromptDialog(PromptDialogFragment.TYPE_NO_COINS);
				}else{
					ToastUtil.getInstance(context).showShort(code);					
				}
			}
		});
	}

	private void parseIntentData(Bundle extras) {
		String extra = extras.getString("jsonAll");
		if (extras.getBoolean("isCollection", false)) {
			// For a collection, the whole list is parsed from the "jsonAll" JSON; otherwise the
			// list holds the single "videoInfo" extra.
			videoList = (List) new Gson().fromJson(extra, new TypeToken<List<VideoInfo>>() {}.getType());
		} else {
			// Callers send this or the older entity.VideoInfo; both are read through their JSON.
			videoList.add(new Gson().fromJson(new Gson().toJson(extras.getSerializable("videoInfo")), VideoInfo.class));
		}
		// Playback starts at the first entry; an empty list throws here.
		currentVideo = videoList.get(0);
	}

	/**
	 * Init views before start play
	 */
	private void initViews() {
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		advsLogoImage = (ImageView) findViewById(R.id.advslogo_image);
		advsImage = (ImageView) findViewById(R.id.advs_image);
		// The ad image is set to 80% of the screen in each dimension, for example 864×1536 on a
		// 1080×1920 screen.
		advsImage.getLayoutParams().width = (int) (ScreenUtil.getScreenWidth(context) * 0.8);
		advsImage.getLayoutParams().height = (int) (ScreenUtil.getScreenHeight(context) * 0.8);
		videoView = (OrionVideoView) findViewById(R.id.orion_video_view);
		danmakuManager = new DanmakuController(this);
		danmakuView = (IDanmakuView) findViewById(R.id.danmakuView);
		// The danmaku manager draws into the layout's danmaku view; loadVideoData rebinds it
		// before each load.
		danmakuManager.setPlayer(danmakuView);
	}


	/**
	 * Start playing current video
	 */
	private void playCurrentVideo() {
		try {
			// A LicenseException from the Orion view is shown as a long toast, and that video does
			// not start.
			videoView.setVideoURI(Uri.parse(getVideoSource()));
		} catch (OrionVideoView.LicenseException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private void loadVideoData() {
		String vId = currentVideo.getvId();
		// A video without a vId skips both requests, so it plays with no danmaku and no ads.
		if(vId == null || "".equals(vId)){
			playCurrentVideo();
			return;
		}
		// Both outcomes start playback, so the video begins only after the danmaku request
		// finishes.
		new PlayerScreenApi().requestPlayerScreen(this, currentVideo.getvId(), new HttpRequest.ResultCallback() {
			
			@Override
			public void onSuccess(String tag, Object obj) {
					danmakuManager.releasePlayer();
					danmakuView = (IDanmakuView) findViewById(R.id.danmakuView);
					danmakuManager.setPlayer(danmakuView);
					// The danmaku data is the response string's bytes in the platform default
					// charset.
					danmakuManager.load(new ByteArrayInputStream(((String) obj).getBytes()));
					playCurrentVideo();
			}
			
			@Override
			public void onError(String tag, String msg) {
				// Play video
				playCurrentVideo();
			}
		});
		
		// This runs alongside the danmaku request and does not hold up playback; only the first ad
		// is used, and on error ads stay hidden.
		new VideoDetailTask().loadVideoDetail(this, true, currentVideo.getvId(), currentVideo.getCataId(), App.getUserSign(), new HttpRequest.ResultCallback() {
			
			@Override
			public void onSuccess(String tag, Object data) {
				VideoDetailInfo info = (VideoDetailInfo)data;
				List<AdvsEntity> datas = info.getAdvData();
				if(datas.size() > 0){
					AdvsEntity advsInfo = datas.get(0);
					advsLink = advsInfo.getLinks();
					showAdvs(advsInfo);
				}
			}
			
			@Override
			public void onError(String tag, String msg) {
				
			}
		});
	}

	private void checkNetworkAndLoad(){
		// Offline, the video plays with no danmaku or ad requests.
		if(!NetworkUtil.isNetworkAvailable(context)){
			playCurrentVideo();
		}else{
			loadVideoData();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Replies that come after this would reach the released player.
		new PlayerScreenApi().cancel();
		new VideoDetailTask().cancel();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Release player
		if(videoView != null){
			// videoView is null when extras were missing, so then there is nothing to release.
			videoView.release();
			controller.unregisterSensors();
			danmakuManager.release();
			gestureDetector = null;
			controller = null;
			danmakuManager = null;
			videoView = null;
		}
		// Drops queued rewind polls and gift dismissals so none of them run after teardown.
		messageHandler.removeCallbacksAndMessages(null);
		messageHandler = null;
	}
	
	@Override
	public void onPause() {
		controller.onPlaybackPause();
		if (videoView != null) {
			videoView.onPause();
			danmakuManager.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 记录VR播放统计事件
		StatisticsUtils statisticsUtils = new StatisticsUtils(this);
		// Records a statistics event on every resume, including the first start.
		statisticsUtils.recordEvent(this, 70122563);
		if (videoView != null) {
			videoView.onResume();
			controller.onPlaybackResume();
			danmakuManager.resume();
		}
	}
	
	@Override
	public void onStop(){
		if (videoView != null) {
			videoView.stopPlayback();
		}
		super.onStop();
	}
	
	/**
	 * Called when we obtain url for playing
	 * @param videoUrl
	 */
	public void onVideoUrlReady(String videoUrl) {
		// A null or empty URL only shows a toast; otherwise the spinner shows, the gift overlay
		// switches to the new video and loading repeats for currentVideo.
		if(videoUrl == null || videoUrl.equals("")){
			ToastUtil.getInstance(PlayerActivity.this).showShort("没有取得视频地址");
			return;
		}
		progressLayout.setVisibility(View.VISIBLE);
		playerOverlay.setVId(currentVideo.getvId());
		checkNetworkAndLoad();
	}

	//------------------------------------------------------------- Player switch methods
	/**
	 * Play next video in the list, wrapping to the first one
	 */
	public void playNextVideo() {
		// Wraps around; for example, with 3 videos index 2 goes to 0. A one-video list is left as
		// it is.
		if (videoList.size() == 1) {
			return;
		}
		int index = videoList.indexOf(currentVideo);
		if (index < videoList.size() - 1) {
			currentVideo = videoList.get(++index);
		} else {
			currentVideo = videoList.get(0);
		}
		onVideoUrlReady(getVideoSource());
	}

	public void playPreviousVideo() {
		if (videoList.size() == 1) {
			return;
		}
		// Index 0 wraps to the last video.
		int index = videoList.indexOf(currentVideo);
		if (index > 0) {
			currentVideo = videoList.get(--index);
	    } else {
	    	currentVideo = videoList.get(videoList.size() - 1);
	    }
		onVideoUrlReady(getVideoSource());
	}
	
	private String getVideoSource(){
		String video2KSource = currentVideo.getVideo2K();
		// The downloaded VIDEO_DIR/title.mp4 is used when it exists and the 2K source is either
		// not plain http or passes isValidUrl; otherwise the remote 2K URL is returned.
		if((!video2KSource.toLowerCase().startsWith("http://") || isValidUrl(video2KSource))
				&& new File(AppConstants.VIDEO_DIR, currentVideo.getTitle() + ".mp4").exists()){
			return AppConstants.VIDEO_DIR + currentVideo.getTitle() + ".mp4";
		}
		return video2KSource;
	}

	public void showAdvsLogo(AdvsEntity entity) {
		// Loads the logo; setAdvsLogoVisible then logs the TYPE_LOGO event if the logo URL is not
		// empty.
		ImageLoader.display(context, advsLogoImage, entity.getAdvLogo());
		setAdvsLogoVisible(entity, true);
	}
	
	public void setAdvsLogoVisible(AdvsEntity entity, boolean visible) {
		// An empty logo URL keeps the logo hidden whatever the flag says, and analytics is logged
		// only when it is actually shown.
		if (!entity.getAdvLogo().equals("")) {
			if(visible){
				MobclickAgent.onEvent(this, "TYPE_LOGO");
			}
		    advsLogoImage.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else {
			advsLogoImage.setVisibility(View.GONE);
		} 
	}

	public void showAdvsImage(final AdvsEntity entity) {
		ImageLoader.display(context, advsImage, entity.getAdvPicFront());
		advsImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String link = entity.getLinks();
				// Only links starting with "http" open H5Activity; after that the ad image is
				// hidden.
				if (link.startsWith("http")) {
					context.startActivity(new Intent(context, H5Activity.class)
					.putExtra("type", "player").putExtra("url", entity.getLinks()));
					advsImage.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void setAdvsImageVisible(boolean visible) {
		// The image is shown only when visibility is requested and an ad link exists; each show
		// records a statistics event.
		if(!visible || advsLink.equals("")){
			advsImage.setVisibility(View.GONE);
		}else{
			StatisticsUtils statisticsUtils = new StatisticsUtils(this);
			statisticsUtils.recordEvent(this, 70122564);
			advsImage.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public String getDanmakuText() {	
		// Delegates to the danmaku manager's formatTime.
		return danmakuManager.formatTime();
	}
	private void showPromptDialog(int type) {
		FragmentTransaction mFragTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				"dialogFragment");
		// Any earlier "dialogFragment" is removed in the same transaction, so only one prompt is
		// shown at a time.
		if (fragment != null) {
			mFragTransaction.remove(fragment);
		}
		PromptDialogFragment.newInstance(type, 0,
				new PromptDialogFragment.ActionListener() {

					@Override
					public void onCancel(int flag) {
						
					}

					@Override
					public void onConfirm(int flag) {
						Intent mIntent = new Intent(context,
								WalletActivity.class);
						startActivity(mIntent);
					}
				}).show(mFragTransaction, "dialogFragment");
		
	}
}
