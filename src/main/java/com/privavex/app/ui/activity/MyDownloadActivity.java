/*
 * Shows stored video downloads in two tabs, in progress and finished, and keeps the rows current
 * from download broadcasts. loadDownloads reads the records on a background thread and rebuilds
 * each unfinished item's finished count from its per-thread progress. It then fills videoMap and
 * shownList on the UI thread. A receiver registered in onCreate and removed in onDestroy sends
 * ACTION_UPDATE, ACTION_STOPED and ACTION_FINISHED intents to handleDownloadIntent, which either
 * updates the cached item or, when AppConstants.downloadIdByUrl maps its key to a row, the visible
 * row. Deletes, start-all and pause-all go to DownloadService as intents, and refreshList clears
 * downloadIdByUrl before passing shownList to the adapter.
 */
package com.privavex.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter.DownloadAdapter;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.callback.ResultListener;
import com.privavex.app.download.DownloadDao;
import com.privavex.app.dao.ColumnDao;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.ListMode;
import com.privavex.app.util.NetworkUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.VideoInfoConverter;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.service.DownloadService;
import com.privavex.app.widget.EmptyView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Handles three callbacks: clicks on header and edit-bar buttons, ResultListener for the adapter's
 * delete selection, and DownloadSelectListener for removing one download.
 */
public class MyDownloadActivity extends BaseActivity implements
		View.OnClickListener, ResultListener<List<DownloadVideoInfo>>,
		DownloadAdapter.DownloadSelectListener {

	/**
	 * Rows on screen, taken from videoList; it is cleared and refilled in place, never reassigned.
	 */
	private List<DownloadVideoInfo> shownList = new ArrayList<>();
	private DownloadAdapter adapter;
	private TextView tvEditor;
	private TextView seeAllText;
	private ImageView backButton;
	private EmptyView emptyView;
	private ListView listView;
	private View bottomView;
	private RadioButton rbGroup_left;
	private RadioButton rbGroup_right;
	private RadioGroup rgGroup;
	private LinearLayout ll_all;
	private Button deleteAllButton;

	private Button deleteButton;

	/**
	 * Items keyed by video2K, filled only by loadDownloads; handleDownloadIntent ignores
	 * broadcasts whose key is not here.
	 */
	private HashMap<String, DownloadVideoInfo> videoMap = new HashMap<>();

	/**
	 * Every stored download record; null until the background load finishes, which is why
	 * onDownloadSelected checks it and filterByMode accepts null.
	 */
	private List<DownloadVideoInfo> videoList;

	/**
	 * True while the right-hand tab is checked; it picks which side filterByMode keeps and is
	 * passed to adapter.setEditing in refreshList.
	 */
	private boolean finishedMode;

	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleDownloadIntent(intent);
		}
	};

	/**
	 * Each branch first looks up the key in AppConstants.downloadIdByUrl. With no row index it
	 * only copies finished and total into the cached item. With one, it touches the row views only
	 * when the index lies between the first and last visible positions, because only visible rows
	 * exist as children.
	 */
	private synchronized void handleDownloadIntent(Intent intent) {
		DownloadVideoInfo fileInfo = (DownloadVideoInfo) intent
				.getSerializableExtra("fileInfo");

		if (fileInfo == null || !videoMap.containsKey(fileInfo.getVideo2K()))
			return;

		int firstVisible = listView.getFirstVisiblePosition();
		int lastVisible = listView.getLastVisiblePosition();

		if ("ACTION_UPDATE".equals(intent.getAction())) {
			if (!AppConstants.downloadIdByUrl.containsKey(fileInfo
					.getVideo2K())) {
				videoMap.get(fileInfo.getVideo2K()).setFinished(
						fileInfo.getFinished());

				videoMap.get(fileInfo.getVideo2K()).setTotalSize(
						fileInfo.getTotalSize());
				return;
			}
			int itemId = AppConstants.downloadIdByUrl.get(fileInfo.getVideo2K());

			if (itemId < firstVisible || itemId > lastVisible)
				return;
			// getChildAt takes an offset from the first visible row, so item 12 with first visible
			// position 10 is child 2.
			DownloadAdapter.DownloadViewHolder curHolder = (DownloadAdapter.DownloadViewHolder) listView.getChildAt(
					itemId - firstVisible).getTag();
			// The float cast prevents integer division: 300 finished of 1200 total gives 0.25 *
			// 100 = 25, where integer division would give 0.
			curHolder.progressBar.setProgress((int) ((float) fileInfo
					.getFinished() / fileInfo.getTotalSize() * 100.0F));
			curHolder.downloadButton.setText(R.string.pause);
			curHolder.statusText.setText(formatProgressText(
					fileInfo.getFinished(), fileInfo.getTotalSize()));
			int mpSpeed = intent.getIntExtra("speed", 0);
			curHolder.perSizeText.setText(MiscUtil.formatSpeed(mpSpeed));
			// The row's item is held as the tag of perSizeText; updating it keeps the item's
			// finished and total in step with what the row shows.
			DownloadVideoInfo temp = (DownloadVideoInfo) curHolder.perSizeText
					.getTag();
			temp.setFinished(fileInfo.getFinished());
			temp.setTotalSize(fileInfo.getTotalSize());
			return;

		}
		if ("ACTION_STOPED".equals(intent.getAction())) {
			if (!AppConstants.downloadIdByUrl.containsKey(fileInfo.getVideo2K())) {

				videoMap.get(fileInfo.getVideo2K()).setFinished(
						fileInfo.getFinished());

				videoMap.get(fileInfo.getVideo2K()).setTotalSize(
						fileInfo.getTotalSize());
				return;
			}
			int itemId = AppConstants.downloadIdByUrl.get(fileInfo.getVideo2K());

			if (itemId < firstVisible || itemId > lastVisible)
				return;
			DownloadAdapter.DownloadViewHolder curHolder = (DownloadAdapter.DownloadViewHolder) listView.getChildAt(
					itemId - firstVisible).getTag();
			curHolder.downloadButton.setText(R.string.download);
			curHolder.statusText.setText("");
			curHolder.perSizeText.setText(R.string.paused);
		}
		if ("ACTION_FINISHED".equals(intent.getAction())) {

			// the video is not bound to a row of the list
			if (!AppConstants.downloadIdByUrl.containsKey(fileInfo.getVideo2K())) {
				videoMap.get(fileInfo.getVideo2K()).setFinished(
						fileInfo.getFinished());
				videoMap.get(fileInfo.getVideo2K()).setTotalSize(
						fileInfo.getTotalSize());

				// An unbound finished item is handled by filtering the whole list again, so it
				// leaves the in-progress tab.
				App.downloadVideos.remove(fileInfo.getVideo2K());
				shownList.clear();
				shownList.addAll(filterByMode(videoList));
				refreshList();
				return;
			}

			int itemId = AppConstants.downloadIdByUrl.get(fileInfo.getVideo2K());
			// this means that this download is not visible
			if (itemId < firstVisible || itemId > lastVisible)
				return;
			DownloadAdapter.DownloadViewHolder curHolder = (DownloadAdapter.DownloadViewHolder) listView.getChildAt(
					itemId - firstVisible).getTag();
			curHolder.downloadButton.setText(R.string.compelete);
			curHolder.statusText.setText("");
			curHolder.perSizeText.setText(R.string.downloadcomplete);
			curHolder.progressBar.setProgress(100);
			DownloadVideoInfo temp = (DownloadVideoInfo) curHolder.perSizeText
					.getTag();
			// Removing a row shifts the positions of later rows, so the url-to-row map is cleared
			// rather than left with stale indices.
			shownList.remove(temp);
			App.downloadVideos.remove(temp.getVideo2K());
			AppConstants.downloadIdByUrl.clear();
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onResult(List<DownloadVideoInfo> selectedList) {
		// An empty selection only shows a hint; nothing is deleted.
		if (selectedList.isEmpty()) {
			ToastUtil.getInstance(context).showShort(R.string.delete_hint);

		} else {
			deleteFromService(selectedList);
			StringBuilder buf = new StringBuilder();
			for (DownloadVideoInfo video : selectedList) {
				// Ids 4 and 7 build "4,7,"; the trailing comma is then removed, giving the
				// condition id in (4,7).
				buf.append(video.getId()).append(",");
			}
			buf.deleteCharAt(buf.lastIndexOf(","));
			DataSupport.deleteAll(DownloadVideoInfo.class, "id in ("
					+ buf.toString() + ")");
			shownList.removeAll(selectedList);
			selectedList.clear(); // empty the selection of the adapter
			adapter.clearQueue();
		}
	}

	/**
	 * The service and videoList are told only about the shown items, but deleteAll with no
	 * condition removes every stored DownloadVideoInfo record. deleteFromService must run before
	 * shownList is cleared because it reads that list.
	 */
	public void deleteAllDownloads() {
		deleteFromService(shownList);
		shownList.clear();
		DataSupport.deleteAll(DownloadVideoInfo.class);
		adapter.clearQueue();

	}

	/**
	 * Sends every key in one ACTION_DELETE_ALL intent, then drops the items from videoList so
	 * later filtering no longer shows them.
	 */
	private void deleteFromService(List<DownloadVideoInfo> list) {
		String[] urls = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			urls[i] = list.get(i).getVideo2K();
		}
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("urls", urls);
		intent.setAction("ACTION_DELETE_ALL");
		startService(intent);
		videoList.removeAll(list);
	}

	/**
	 * No network shows a toast, a network other than Wi-Fi asks for confirmation first, and Wi-Fi
	 * starts at once.
	 */
	public void downloadAll(View v) {

		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.getInstance(this).showShort(R.string.nointernet);

		} else if (!NetworkUtil.isWifiConnected(this)) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.notWifi_iscontinuedownload))
					.setPositiveButton(R.string.download,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface,
										int i) {
									startAllDownloads();
								}
							})
					.setNeutralButton(R.string.cancel, null).create();
			dialog.show();
		}

		else {
			startAllDownloads();
		}
	}

	/**
	 * Database work runs off the UI thread; the results reach the views only through
	 * runOnUiThread.
	 */
	private void loadDownloads() {
		Thread loadRunnable = new Thread(new Runnable() {

			@Override
			public void run() {

				videoList = DataSupport.findAll(DownloadVideoInfo.class);
				videoList = ColumnDao.queryAll();
				final List<DownloadVideoInfo> loaded = new ArrayList<>();
				final HashMap<String, DownloadVideoInfo> loadedMap = new HashMap<>();
				for (DownloadVideoInfo video : videoList) {
					// Skips records whose stored finished count equals a nonzero total, since they
					// need no progress rebuilt.
					if (video.getTotalSize() != 0
							&& video.getFinished() == video.getTotalSize())
						continue;
					Map<Integer, Integer> map = DownloadDao.getInstance(
							MyDownloadActivity.this).getThreadProgress(video.getVideo2K());
					// variable used here to store the value of the finished
					// data. Initially it's 0;
					int fi = 0;
					// Thread progress is read under keys 1 to size, so {1:100, 2:250} gives fi =
					// 350.
					for (int i = 0; i < map.size(); i++)
						fi += map.get(i + 1);
					
					//根据数据库的url值设置进度问题
					for(DownloadVideoInfo info:videoList){
						if(video.getVideo2K().equals(info.getVideo2K())){
							video.setTotalSize(info.getTotalSize());
							break;
						}
					}
					video.setFinished(fi);
					loaded.add(video);
					loadedMap.put(video.getVideo2K(), video);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						videoMap.putAll(loadedMap);
						shownList.clear();
						// The finished tab is rebuilt from all records, while the in-progress tab
						// shows the items just loaded.
						shownList.addAll(finishedMode ? filterByMode(videoList) : loaded);
						refreshList();
					}
				});
			}
		});

		loadRunnable.start();
	}

	/**
	 * @param list
	 *            the list to filter out from.
	 * 
	 * @return the filtered list based on finished mode.
	 */
	private List<DownloadVideoInfo> filterByMode(List<DownloadVideoInfo> list) {
		// An item counts as finished only with a nonzero total and finished at or above it, so an
		// item with total 0 always stays in the in-progress tab.
		List<DownloadVideoInfo> finished = new ArrayList<DownloadVideoInfo>();
		if (list == null)
			return finished;
		for (DownloadVideoInfo video : list) {
			if (finishedMode) {
				if (video.getTotalSize() != 0
						&& video.getFinished() >= video.getTotalSize())
					finished.add(video);
			} else {
				if (video.getTotalSize() != 0
						&& video.getFinished() >= video.getTotalSize())
					continue;
				finished.add(video);
			}
		}
		return finished;
	}

	private String formatProgressText(long finished, long total) {
		// Divides by 1048576 (2^20) to get megabytes: 5242880 and 10485760 give 5 and 10 before
		// DECIMAL_FORMAT, joined as "5M/10M".
		String fi = AppConstants.DECIMAL_FORMAT.format(finished / 1048576.0f);
		String to = AppConstants.DECIMAL_FORMAT.format(total / 1048576.0f);
		return fi + "M/" + to + "M";
	}

	public void hideSeeAll() {
		// Shrinks the see-all label horizontally to nothing over 500 ms, then removes it from
		// layout when the animation ends.
		ObjectAnimator animator = ObjectAnimator.ofFloat(seeAllText,
				"scaleX", 1, 0).setDuration(500);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				seeAllText.setVisibility(View.GONE);

			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}

	public void hideEditBar() {
		// 播放动画，隐藏bottomBar
		ObjectAnimator valueAnim = ObjectAnimator.ofFloat(
				bottomView, "alpha", 1, 0).setDuration(300);
		valueAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				bottomView.setVisibility(View.GONE);
				tvEditor.setText("编辑");
				adapter.setMode(ListMode.Normal);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		valueAnim.start();
	}

	private void bindListeners() {

		adapter.setListener(this);
		backButton.setOnClickListener(this);
		seeAllText.setOnClickListener(this);
		tvEditor.setOnClickListener(this);
		deleteAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

	}

	private void initViews() {
		bottomView = findView(R.id.rlBottomView);
		deleteAllButton = (Button) findView(R.id.btnDeleteAll);
		deleteButton = (Button) findView(R.id.btnDelete);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new DownloadAdapter(shownList, this);
		listView.setAdapter(adapter);
		backButton = (ImageView) findView(R.id.img_title_left);
		tvEditor = (TextView) findView(R.id.tvEditor);
		backButton.setImageResource(R.drawable.icon_new_back);

		seeAllText = (TextView) findView(R.id.tv_see_all);
		rgGroup = (RadioGroup) findView(R.id.rg_group);
		rbGroup_left = (RadioButton) findView(R.id.rb_group_left);
		rbGroup_right = (RadioButton) findView(R.id.rb_group_right);
		rbGroup_left.setChecked(true);
		ll_all = (LinearLayout) findView(R.id.ll_all);
		// Clears shownList and closes an open edit bar, then sets finishedMode before calling
		// filterByMode, since the filter reads it. The download-all bar is shown only on the
		// in-progress tab.
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				shownList.clear();
				if (bottomView.getVisibility() == View.VISIBLE)
					hideEditBar();
				switch (checkedId) {
				case R.id.rb_group_left:// 缓存中
					finishedMode = false;
					ll_all.setVisibility(View.VISIBLE);
					shownList.addAll(filterByMode(videoList));
					break;

				case R.id.rb_group_right:// 已缓存

					finishedMode = true;
					ll_all.setVisibility(View.GONE);
					shownList.addAll(filterByMode(videoList));
					break;
				}
				refreshList();
			}
		});

		emptyView = (EmptyView) findView(R.id.empty_view);
		emptyView.setContentView(listView);
		// The loading state stays until the first refreshList call after the background load.
		emptyView.showLoading();

	}

	private void refreshList() {

		if (shownList.isEmpty())
			emptyView.showEmptyState();
		else
			emptyView.hideEmptyState();
		adapter.setEditing(finishedMode);

		// Clearing the map drops row indices that belonged to the previous list before the adapter
		// gets the new one.
		AppConstants.downloadIdByUrl.clear();
		adapter.setDownloads(shownList);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left:
			finish();
			break;
		case R.id.btnDeleteAll:
			deleteAllDownloads();
			break;
		case R.id.btnDelete:
			adapter.submitSelection();
			break;
		case R.id.tv_see_all:
			// Converts the adapter's current downloads and passes them to PlayerActivity as one
			// JSON collection.
			List videos = new ArrayList();
			for (DownloadVideoInfo VideoInfo : adapter.getDownloads())
				videos.add(VideoInfoConverter.convert(VideoInfo));

			Intent intent = new Intent(context, PlayerActivity.class);
			intent.putExtra("jsonAll", MiscUtil.toJson(videos));
			intent.putExtra("isCollection", true);
			startActivity(intent);

			break;

		case R.id.tvEditor:

			// The edit button toggles by the adapter's current mode, so a tap during a running
			// fade acts on the mode from before it.
			switch (adapter.getMode()) {
			case Editor:
				hideEditBar();
				break;
			case Normal:
				showEditBar();
				break;
			default:
				break;

			}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Views must exist before bindListeners uses the adapter and before loadDownloads posts
		// results to them.
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_mydownload, null);
		setContentView(view);
		ViewInjector.inject(view);
		initViews();
		bindListeners();
		loadDownloads();
		registerDownloadReceiver();
	}

	@Override
	public void onDownloadSelected(DownloadVideoInfo fi) {

		// Asks the service to stop the download first. Only when the stored record was really
		// deleted are its thread progress and the file named title.mp4 under VIDEO_DIR removed.
		// The tabs are then filtered again, and the see-all label is hidden when the finished tab
		// becomes empty.
		if (videoList != null) {
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra("fileInfo", fi);
			intent.setAction("ACTION_STOPED");
			context.startService(intent);
			// 删除当前下载数据
			if (fi.isSaved()) {
				if (DataSupport.delete(DownloadVideoInfo.class, fi.getId()) > 0) {
					DownloadDao.getInstance(context).deleteByUrl(fi.getVideo2K());
					File file = new File(AppConstants.VIDEO_DIR + fi.getTitle() + ".mp4");
					if (file.isFile() && file.exists()) {
						file.delete();
					}
				}
			}
			videoList.remove(fi);
			shownList.clear();
			shownList.addAll(filterByMode(videoList));
			if (finishedMode && shownList.isEmpty()) {
				hideSeeAll();
			}
			refreshList();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerDownloadReceiver in onCreate.
		unregisterReceiver(downloadReceiver);
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// In edit mode, back closes the edit bar and consumes the event instead of leaving the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (adapter.getMode()) {
			case Editor:
				hideEditBar();
				return true;
			default:
				break;

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void pauseAll(View v) {
		// Clears the adapter's queue before asking the service to stop all downloads.
		adapter.clearQueue();
		Intent intent = new Intent(this, DownloadService.class);
		intent.setAction("ACTION_STOPED_ALL");
		startService(intent);
	}

	private void registerDownloadReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_UPDATE");
		filter.addAction("ACTION_STOPED");
		filter.addAction("ACTION_FINISHED");
		registerReceiver(downloadReceiver, filter);
	}

	private void startAllDownloads() {

		// Rows are marked as queued before the shown list is sent to the service with
		// ACTION_START_ALL.
		adapter.markAllAsQueued();
		Intent intent = new Intent(this, DownloadService.class);

		intent.setAction("ACTION_START_ALL");
		// pass the list needs casting.
		intent.putExtra("datas", (Serializable) shownList);
		startService(intent);
	}

	public void showEditBar() {
		// The bar is made visible before fading in from alpha 0. Editor mode and the cancel label
		// are set only when the animation ends.
		bottomView.setVisibility(View.VISIBLE);
		// 播放动画，显示bottomBar
		ObjectAnimator valueAnim = ObjectAnimator.ofFloat(
				bottomView, "alpha", 0, 1).setDuration(300);
		valueAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {

				tvEditor.setText("取消");
				adapter.setMode(ListMode.Editor);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});

		valueAnim.start();
	}

}
