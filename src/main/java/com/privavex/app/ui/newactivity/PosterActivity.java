/*
 * Shows a pager of AR posters fetched for the signed-in user, keeping only entries whose isShow is
 * "1", and drives one action button per poster through download, downloading, extracting and open
 * states. A download is queued with the system DownloadManager, and a RepeatTimer polls its
 * progress on each onTick. onAction, the ActionListener callback, stops the polling and re-derives
 * the button state. The state is worked out from the unpacked folder under AppConstants.HB_DIR,
 * and opening relies on resolveState having set AppConstants.sCurrentColumn. The downloading flag
 * is shared by these paths so that paging does not overwrite the button while a download runs.
 */
package com.privavex.app.ui.newactivity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter2.PosterPagerAdapter;
import com.privavex.app.api.ArPosterApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.callback.ActionListener;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.ARPosterEntity;
import com.privavex.app.receiver.HBDownloadBroadcastReceiver;
import com.privavex.app.ui.activity.UnityPlayerActivity;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.FileUtil;
import com.privavex.app.util.RepeatTimer;
import com.privavex.app.util.ScreenUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.widget.ImageBrowserViewpager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AR海报列表页面
 */
public class PosterActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, ActionListener, HttpRequest.ResultCallback, RepeatTimer.RepeatCallback {
	/**
	 * The four button states use distinct non-zero codes so they never match the initial state of
	 * 0, which showState leaves unhandled.
	 */
	public static final int STATE_DOWNLOAD = 71115581;
	public static final int STATE_DOWNLOADING = 71115582;
	public static final int STATE_OPEN = 71115583;
	public static final int STATE_EXTRACTING = 71115584;
	private ImageView backButton = null;
	private ImageBrowserViewpager posterViewPager = null;
	private PosterPagerAdapter posterAdapter = null;
	private TextView titleMiddle;
	private TextView titleRight;
	private TextView actionButton;
	/**
	 * Shared with posterAdapter; it is cleared and refilled in place so the adapter sees each
	 * change.
	 */
	private List<ARPosterEntity> posters = null;
	private String currentArPath = "";
	/**
	 * True from enqueue until onAction; while set, showPoster leaves the button state alone and
	 * confirmExit asks before leaving.
	 */
	private boolean downloading = false;
	/**
	 * 0 means nothing has been enqueued yet, and onTick skips polling in that case.
	 */
	private long downloadId = 0;
	/**
	 * 下载管理
	 */
	private DownloadManager downloadManager;
	/**
	 * 广播接受者，接收下载状态
	 */
	private HBDownloadBroadcastReceiver downloadReceiver;
	
	/**
	 * Current button state, read by onClick and passed to handleAction.
	 */
	private int state = 0, currentIndex = 0;
	private ARPosterEntity currentPoster;
	private RepeatTimer requestTimer;
	private ProgressBar progressBar;
	private ViewGroup indicators;
	/**
	 * Page whose indicator dot is active, so it can be switched off when another page is selected.
	 */
	private int lastIndex;
	private ArPosterApi posterPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster);
		// Views are built before the receiver and the request, because their callbacks write to
		// the button, title and progress bar.
		initViews();
		registerDownloadReceiver();
		loadPosters();
	}

	private void initViews() {
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// The timer calls onTick, which polls the current download's progress.
		requestTimer = new RepeatTimer(RepeatTimer.UNIT_SECONDS, 1, 3, this);

		posterViewPager = (ImageBrowserViewpager) findView(R.id.poster_viewpager);
		backButton = (ImageView) findView(R.id.img_other_title_left);
		titleMiddle = (TextView) findView(R.id.tv_other_title_middle);
		titleRight = (TextView) findView(R.id.tv_other_title_right);
		indicators = (ViewGroup) findView(R.id.indicators);
		progressBar = (ProgressBar) findViewById(R.id.download_progress);
		titleRight.setVisibility(View.GONE);
		actionButton = (TextView) findView(R.id.poster_action_button);
		actionButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		posters = new ArrayList<ARPosterEntity>();
		posterAdapter = new PosterPagerAdapter(getSupportFragmentManager(), posters);
		posterViewPager.setAdapter(posterAdapter);
		posterViewPager.addOnPageChangeListener(this);
		// Sets the progress bar to 72% of the screen width before the first layout pass.
		adjustWidth(this, progressBar);
		progressBar.setMax(100);
	}

	private void loadPosters() {
		// No request is sent without a logged-in user, so the pager stays empty and the action
		// button stays hidden.
		if (App.user != null) {
			posterPresenter = new ArPosterApi();
			posterPresenter.loadArPosters(this, App.getUserSign(), this);
		}
	}

	private void showPosters(List<ARPosterEntity> posterList) {
		posters.clear();
		for (int i = 0; i < posterList.size(); i++) {
			if (posterList.get(i).getIsShow().equals("1")) {
				posters.add(posterList.get(i));
			}
		}
		// Posters are filtered into the shared list first, so the adapter and setupIndicators both
		// see only the shown entries.
		posterAdapter.notifyDataSetChanged();
		setupIndicators();
		// The button becomes visible only once a poster list has arrived.
		actionButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.poster_action_button:
			handleAction(state);
			break;
		case R.id.img_other_title_left:
			confirmExit();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String tag, Object data) {
		showPosters((List<ARPosterEntity>) data);
		if (posterViewPager != null && !posters.isEmpty()) {
			posterViewPager.setCurrentItem(0);
			// showPoster is called directly so the title and button are set even when the pager
			// was already on page 0.
			showPoster(0);
		}
	}

	@Override
	public void onError(String tag, String msg) {
		ToastUtil.getInstance(this).showShort(msg);
	}

	public void startDownload(ARPosterEntity columnEntity) {
		// For an arPath such as ".../poster.zip", start is the last '/' and end the last '.', so
		// substring(start) is "/poster.zip" and substring(start, end) is "/poster".
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(columnEntity.getArPath()));
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setTitle("Starlume魔法海报");
		request.setDescription(getResources().getString(R.string.DownloadingResourcePackage));
		request.setAllowedOverRoaming(false);

		File hbDir = new File(AppConstants.HB_DIR);
		if (!hbDir.exists()) {
			hbDir.mkdirs();
		}
		String path = columnEntity.getArPath();
		int start = path.lastIndexOf("/");
		int end = path.lastIndexOf(".");
		// Any old copy of the archive lying directly in HB_DIR is deleted before the new request
		// is queued.
		File file = new File(hbDir, columnEntity.getArPath().substring(start));

		if (file.exists()) {
			file.delete();
		}

		// 记录下载状况
		downloadReceiver.recordDownload(AppConstants.HB_DIR + path.substring(start, end), columnEntity.getArPath().substring(start));
		// The same file as the public dir Starlume/HB/<name>/, which Android 10 and later refuse as
		// a download folder's type.
		request.setDestinationUri(Uri.fromFile(new File(AppConstants.HB_DIR + path.substring(start, end), columnEntity.getArPath().substring(start))));

		// The returned id is used by updateProgress to query progress and by onDestroy to remove
		// the download.
		downloadId = downloadManager.enqueue(request);
		downloading = true;
		showState(STATE_DOWNLOADING);
		// Polling starts only after the id is stored, because onTick ignores a zero id.
		requestTimer.start();
	}

	// 停止进度轮询，刷新按钮状态并隐藏进度条
	@Override
	public void onAction() {
		downloading = false;
		if (requestTimer != null)
			requestTimer.stop();
		// The state is worked out again from disk for whichever poster is shown now, which may not
		// be the one that was downloaded.
		showState(resolveState(currentPoster));
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Stores the state for onClick and updates the button; downloading and extracting make it
	 * unclickable so taps are ignored. An unknown code is stored but leaves the text unchanged.
	 */
	private void showState(int index) {
		this.state = index;
		switch (index) {
		case STATE_DOWNLOAD:
			actionButton.setText("下载魔法海报");
			actionButton.setClickable(true);
			break;
		case STATE_DOWNLOADING:
			actionButton.setText("下载中");
			actionButton.setClickable(false);
			break;
		case STATE_OPEN:
			actionButton.setText("开启魔法海报");
			actionButton.setClickable(true);
			break;
		case STATE_EXTRACTING:
			actionButton.setText("正在解压...");
			actionButton.setClickable(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Only download and open act on a tap; downloading, extracting and the initial 0 do nothing.
	 */
	private void handleAction(int state) {
		this.state = state;
		switch (state) {
		case STATE_DOWNLOAD:
			// The path must be non-empty and begin with "http", so both http and https URLs start
			// a download.
			if (!currentPoster.getArPath().equals("") && currentPoster.getArPath().startsWith("http")) {
				startDownload(currentPoster);
			} else {
				ToastUtil.getInstance(this).showShort("对不起，资源包还没有准备好");
			}
			break;
		case STATE_OPEN:
			// The AR player opens the unpacked poster (AppConstants.sCurrentColumn).
			startActivity(new Intent(this, UnityPlayerActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * For ".../poster.zip" this checks the folder HB_DIR + "poster". The result is open only when
	 * that folder exists, its total size is at least arSize, and at least one file matches "mp4";
	 * otherwise it is download. arSize must be a decimal string, or parseLong throws.
	 */
	private int resolveState(ARPosterEntity entity) {
		int state = STATE_DOWNLOAD;
		String arPath = entity.getArPath();
		int start = arPath.lastIndexOf("/");
		int end = arPath.lastIndexOf(".");
		String path = arPath.substring(start + 1, end);
		File file = new File(AppConstants.HB_DIR + path);
		if (file.exists()) {
			long fileSize = FileUtil.getFileSize(file);
			int fileNum = FileUtil.countMatchingFiles(file, "mp4");
			if (fileSize >= Long.parseLong(entity.getArSize()) && (fileNum > 0)) {
				state = STATE_OPEN;
				// This side effect is what the open action relies on to tell the AR player which
				// folder to use.
				AppConstants.sCurrentColumn = AppConstants.HB_DIR + path;
			}
		}
		return state;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int arg0) {
		showPoster(arg0);
	}

	private void showPoster(int position) {
		currentPoster = posters.get(position);
		titleMiddle.setText(currentPoster.getName());
		currentArPath = currentPoster.getArPath();
		currentIndex = position;
		// While a download runs, the button keeps showing the downloading state even when the page
		// changes.
		if (!downloading)
			showState(resolveState(currentPoster));
		// setActivated exists from API 11 onward.
		if (Build.VERSION.SDK_INT >= 11 && indicators.getChildCount() == posters.size()) {
			// Indicators are only built for two or more posters, so they are updated only when
			// there is one dot per poster.
			indicators.getChildAt(lastIndex).setActivated(false);
			indicators.getChildAt(position).setActivated(true);
		}
		lastIndex = position;
	}

	private void registerDownloadReceiver() {
		// One receiver for the screen's life, unregistered in onDestroy.
		downloadReceiver = new HBDownloadBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Listens for both completion broadcasts and taps on the download notification.
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		registerReceiver(downloadReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadManager != null) {
			// DownloadManager.remove cancels a running download and deletes its file, partial or
			// complete, so leaving the screen drops the archive.
			downloadManager.remove(downloadId);
			downloadManager = null;
		}
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		if (requestTimer != null) {
			// Stopping the timer keeps onTick from polling after the screen is gone.
			requestTimer.stop();
			requestTimer = null;
		}
		if (posterPresenter != null) {
			posterPresenter.cancel();
		}
	}

	@Override
	public void onError(String tag) {
		// Stops progress polling when this error callback fires.
		requestTimer.stop();
	}

	@Override
	public void onTick() {
		// Polling happens only once a download has been enqueued and the manager is still alive.
		if (downloadManager != null && downloadId != 0) {
			updateProgress();
		}
	}

	/**
	 * Reads total and downloaded byte counts for downloadId and turns them into a percentage. For
	 * example, 500000 of 2000000 bytes gives (500000/2000000)*100 = 25.
	 */
	private void updateProgress() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = downloadManager.query(query);
		if (c != null && c.moveToFirst()) {
			int sizeIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int downloadedIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			// 下载的文件总大小
			int size = c.getInt(sizeIndex);
			// 已经下载的字节数
			int downloaded = c.getInt(downloadedIndex);
			// Once the downloaded count equals the total, the button shows extracting and the bar
			// is set to full; the early return also skips the close at the end.
			if (size == downloaded) {
				showState(STATE_EXTRACTING);
				progressBar.setProgress(progressBar.getMax());
				c.close();
				return;
			}
			// Both counts must be non-zero, which also keeps the division from using a zero size.
			if (size != 0 && downloaded != 0) {
				int current = (int) ((float) downloaded / size * 100);
				progressBar.setProgress(current);
				progressBar.setVisibility(View.VISIBLE);
				showState(STATE_DOWNLOADING);
			}
		}
		c.close();
	}

	private void setupIndicators() {
		// Dots are built only when there are two or more posters and the current dot count does
		// not already match.
		if (indicators.getChildCount() == posters.size() || posters.size() <= 1) {
			return;
		}

		indicators.removeAllViews();

		Resources res = indicators.getResources();
		final int count = posters.size();
		final int indicatorSize = res.getDimensionPixelOffset(R.dimen.indicator_size);
		final int indicatorMargin = res.getDimensionPixelOffset(R.dimen.indicator_margin);

		for (int i = 0; i < count; i++) {
			ImageView indicator = new ImageView(this);
			// ImageView.setAlpha(int) takes 0 to 255, so 180 leaves each dot partly transparent.
			indicator.setAlpha(180);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
			// Only a left margin is applied, spacing the dots out to the right of the first one.
			lp.setMargins(indicatorMargin, 0, 0, 0);
			lp.gravity = Gravity.CENTER;
			indicator.setLayoutParams(lp);

			indicator.setImageDrawable(res.getDrawable(R.drawable.selector_indicator));
			indicators.addView(indicator);
		}
	}

	/**
	 * 确认退出页面
	 */
	private void confirmExit() {
		// Asks for confirmation only while a download runs; the negative button just dismisses the
		// dialog.
		if (downloading) {
			new AlertDialog.Builder(PosterActivity.this)
					.setTitle("海报下载中")
					.setMessage("正在下载海报，是否继续退出？")
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routing the back key through confirmExit and returning true keeps the key from closing
		// the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 调整View宽度为屏幕宽度72%
	 * 
	 * @param context
	 *            上下文
	 * @param mRootVg
	 *            要调整宽度的View
	 */
	public void adjustWidth(Context context, View mRootVg) {
		// For example, a 1080 px wide screen gives (int)(1080 * 0.72) = 777 px. The layout params
		// are changed in place.
		int screenWidth = ScreenUtil.getScreenWidth(mRootVg.getContext());
		int imgViewWidth = (int) (screenWidth * 0.72);
		ViewGroup.LayoutParams layoutParams = mRootVg.getLayoutParams();
		layoutParams.width = imgViewWidth;
	}
}
