/*
 * Lists the videos for one place, given by sId and placeId, a page at a time from
 * StarVideoListTask in a one-column RecyclerView inside a SwipeToLoadLayout. autoRefresh puts the
 * layout into the refreshing state, which reaches loadPage(true) through onRefresh, and a scroll
 * near the end does the same for load-more. The replies in onSuccess and onError set the shared
 * refreshing, currentPage and totalPages fields, and these decide whether items replace or extend
 * the list and whether load-more stays on. After the first reply a control bar appears with
 * "download all", which checks network, login, membership and Wi-Fi before queueing downloads in
 * the background, and "watch all", which opens the player on the whole list.
 */
package com.privavex.app.ui.newactivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter2.ResourceAdapter;
import com.privavex.app.api.StarVideoListTask;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.dao.ColumnDao;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.BaseChannelList;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.newentity.ResourseEntity;
import com.privavex.app.newentity.VideoInfo;
import com.privavex.app.refresh.OnLoadMoreListener;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.service.DownloadService;
import com.privavex.app.ui.activity.LoginActivity;
import com.privavex.app.ui.activity.PlayerActivity;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.NetworkUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.VideoInfoConverter;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.GridDividerItemDecoration;
import com.privavex.app.widget.PromptDialogFragment;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class PlaceVideoActivity extends BaseActivity implements
		HttpRequest.ResultCallback, OnRefreshListener, OnLoadMoreListener {
	/**
	 * Stays hidden until the first successful reply.
	 */
	private View viewControl;
	private Button downloadAllButton;
	private Button pauseAllButton;
	
	private View rootView;
	private ProgressDialog progressDialog;
	private ImageView backButton = null;
	private TextView titleMiddle = null;
	private TextView titleRight = null;

	private SwipeToLoadLayout swipeLayout;
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	private List<ResourseEntity> resourceList = null;
	private ResourceAdapter adapter = null;
	private StarVideoListTask resourceLoader;
	/**
	 * Records whether the request in flight is a refresh. onSuccess reads it to replace or append
	 * items, and onError reads it to undo a page step.
	 */
	private boolean refreshing = false;
	private int totalPages = 0;
	/**
	 * Both paging counters are overwritten from the server's metadata on each non-empty reply.
	 */
	private int currentPage = 0;
	String sId;
	String placeId;
	String placeTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_place, null);
		setContentView(rootView);
		ViewInjector.inject(rootView);

		initViews();
		Intent intent = getIntent();
		if(intent!=null){
			sId = intent.getStringExtra("sId");
			placeId = intent.getStringExtra("placeId");
			placeTitle = intent.getStringExtra("title");
			
			autoRefresh();

		}

	}

	private void initViews() {
		backButton = (ImageView) findView(R.id.img_other_title_left);
		titleMiddle = (TextView) findView(R.id.tv_other_title_middle);
		titleRight = (TextView) findView(R.id.tv_other_title_right);
		viewControl = findView(R.id.viewControl);
		downloadAllButton = (Button) findView(R.id.btnStart);
		pauseAllButton = (Button) findView(R.id.btnPause);

		viewControl.setVisibility(View.GONE);
		downloadAllButton.setText("全部下载");
		// This button is labelled "watch all"; pauseAll opens the player rather than pausing
		// anything.
		pauseAllButton.setText("观看全场");

		backButton.setImageResource(R.drawable.icon_new_back);
		swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findView(R.id.swipe_target);
		titleRight.setVisibility(View.GONE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		// A span count of 1 makes the grid behave as a single column.
		layoutManager = new GridLayoutManager(this, 1);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView
				.addItemDecoration(new GridDividerItemDecoration(
						this, 30, getResources().getColor(
								R.color.transparent), true));
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Load-more starts only when the list is idle, more pages remain, no other load is
				// running and few items are left below the view. It sets the layout's loading
				// state and does not call loadPage directly, just as autoRefresh does.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& currentPage < totalPages) {
					if (swipeLayout.isLoadMoreEnabled() && !swipeLayout.isRefreshing()
							&& !swipeLayout.isLoadingMore()) {
						if (canLoadMore()) {
							swipeLayout.setLoadingMore(true);
						}
					}
				}
			}

		});
		resourceList = new ArrayList<>();
		adapter = new ResourceAdapter(this, resourceList);
		adapter.setPlaceMode(true);
		recyclerView.setAdapter(adapter);

	}
	public void downloadAll(View view) {
		// Checks run in this order: the list has items, a network is present, a user with a
		// non-empty name is logged in, the user is a member, and then on a non-Wi-Fi network the
		// user must confirm.
		if (resourceList == null || resourceList.isEmpty()) {
			ToastUtil.getInstance(context)
					.showShort(R.string.VideoListNodata);
		} else {
			if (!NetworkUtil.isNetworkAvailable(context)) {
				ToastUtil.getInstance(context).showShort(
						R.string.nointernet);
			} else {
				if (App.user == null
						|| App.user.getUserName().equals("")) {
					showLoginDialog();
				} else {
					if (App.isMember()) {
						if (!NetworkUtil.isWifi(context)) {
							new AlertDialog.Builder(context)
									.setMessage(R.string.notWifi_iscontinuedownload)
									.setPositiveButton(R.string.download,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													downloadAll();
												}
											})
									.setNeutralButton(R.string.cancel,
											null)
									.create().show();
						} else {
							downloadAll();
						}
					} else {
						ToastUtil.getInstance(context).showShort(
								"您还不是金牌会员，请充值金牌会员！");
					}

				}

			}
		}
	}

	private void downloadAll() {
		// The converter's list can be empty even when resourceList is not, which gives its own
		// toast.
		final List<VideoInfo> videos = VideoInfoConverter
				.toVideoInfoList(resourceList);
		if (videos.isEmpty()) {
			ToastUtil.getInstance(context).showShort(R.string.NoDownloadableVRVideo);
		} else {
			// Waits between items: 100 ms each, or 50 ms from 10 videos up, so 12 videos wait
			// about 600 ms in total.
			int interval=100;
			if (videos.size() >= 10) {
				interval=50;
			}
			final int sleep=interval;
			AsyncTask<Void, Integer, Integer> task = new AsyncTask<Void, Integer, Integer>() {
				 
				@Override
				protected Integer doInBackground(Void... params) {
					
					List<DownloadVideoInfo> downloads = new ArrayList<DownloadVideoInfo>();
					int total = 0;
					for (VideoInfo videoInfo : videos) {
						try {
							Thread.sleep(sleep);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						total++;
						onProgressUpdate(total);
						// Skips videos whose 2K URL already exists in ColumnDao.
						if (!ColumnDao.exists(videoInfo.getVideo2K())) {
							DownloadVideoInfo info = VideoInfoConverter
									.toDownloadVideoInfo(videoInfo);
							// The new id is the last stored row's id plus one, or 1 for an empty
							// table; after a last id of 7 the next row gets 8.
							DownloadVideoInfo lastVideoInfo = DataSupport
									.findLast(DownloadVideoInfo.class);
							if (lastVideoInfo == null) {
								info.setId(1);
							} else {
								info.setId(lastVideoInfo.getId() + 1);
							}
							// Users who support 4K download the 4K URL, and all others the 2K one.
							info.setVideoUrl(App.user.isSupport4k() ? videoInfo.getVideo4K() : videoInfo.getVideo2K());
							info.setUserName(App.getUserName());
							// Only after the row is saved: any old local file named after the
							// title is deleted, and the entry is added to the batch and to the
							// in-memory map keyed by URL.
							if (info.save()) {
								File videoLocalPath = new File(
										AppConstants.VIDEO_DIR
												+ videoInfo.getTitle()
												+ ".mp4");
								if (videoLocalPath.exists()) {
									videoLocalPath.delete();
								}
								downloads.add(info);
								App.downloadVideos.put(
										info.getVideoUrl(), info);
							}
						}
					}

					// The service is started with the batch even when every video was skipped and
					// the batch is empty.
					Intent intent = new Intent(
							context,
							DownloadService.class);
					intent.setAction("ACTION_START_ALL");
					intent.putExtra("datas",
							(Serializable) downloads);
					startService(intent);
					return 0;
				}

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					if (progressDialog != null
							&& progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					ToastUtil.getInstance(context).showShort(
							R.string.alreadyAddinDownloadQueue);

				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					progressDialog = new ProgressDialog(
							context);
					progressDialog
							.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setMessage(getString(R.string.AddDatatoDownloadQueue));
					progressDialog.setCancelable(false);
					// The maximum is the number of videos, so progress counts items handled.
					progressDialog.setMax(videos.size());
					progressDialog.show();
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
					progressDialog.setProgress(values[0]);
				}

			};
			task.execute();

		}
		
	}

	public void pauseAll(View view) {
		
		// Sends the whole converted list as JSON and marks the launch as a collection.
		Intent intent = new Intent(context,
				PlayerActivity.class);
		List<VideoInfo> datas = VideoInfoConverter
				.toVideoInfoList(resourceList); 
		if (datas.isEmpty()) {
			ToastUtil.getInstance(context).showShort(R.string.NoVRVideo);
		} else {
			intent.putExtra("jsonAll",
					MiscUtil.toJson(datas));
			intent.putExtra("isCollection", true);
			startActivity(intent);
		}
	}

	private void loadPage(boolean refresh) {
		refreshing = refresh;
		// A refresh always asks for page 1, and load-more asks for the next page, so page 2 leads
		// to 3. The task is kept so that onStop can cancel it.
		currentPage = refreshing ? 1 : currentPage + 1;
		resourceLoader = new StarVideoListTask(this, sId, placeId, currentPage
				+ "", this);

	}

	// True when fewer than 5 items remain after the last visible position
	private boolean canLoadMore() {
		// With 20 items and the last visible position at 16, 20 − 16 = 4, which is under 5, so
		// more is loaded.
		int lastPositions = layoutManager.findLastVisibleItemPosition();
		int totalItemCount = layoutManager.getItemCount();
		int visibleItemCount = totalItemCount - lastPositions;
		return visibleItemCount < 5;
	}

	@Override
	public void onError(String requestTag, String message) {
		ToastUtil.getInstance(this).showShort(message);
		// A failed load-more steps the page back so a retry asks for the same page. A refresh
		// needs no undo, since it always asks for page 1.
		if (!refreshing) {
			currentPage--;
		}
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
	}

	@Override
	public void onSuccess(String requestTag, Object entity) {
		List<ResourseEntity> list = (List<ResourseEntity>) entity;
		viewControl.setVisibility(View.VISIBLE);
		// Paging metadata comes from the first entity's otherData. An empty response only stops the
		// refresh and load-more spinners.
		if (list.size() > 0) {
			ResourseEntity resourceEntity = list.get(0);
			BaseChannelList baseChannelList = (BaseChannelList) resourceEntity
					.getOtherData();
			// The server's page number replaces the one loadPage guessed.
			totalPages = baseChannelList.getPages();
			currentPage = baseChannelList.getPage();
			showVideos(list, refreshing);

		} else {
			swipeLayout.setRefreshing(false);
			swipeLayout.setLoadingMore(false);
		}

	}

	@Override
	public void onLoadMore() {
		loadPage(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		loadPage(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the request in flight when the screen stops.
		resourceLoader.cancel();
	}

	private void showVideos(List<ResourseEntity> list, boolean clearOld) {
		if (clearOld) {
			// A refresh replaces the items, and load-more appends to them.
			resourceList.clear();
		}
		resourceList.addAll(list);
		adapter.notifyDataSetChanged();
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
		// Once the last page is reached, load-more is turned off. A later refresh that leaves more
		// pages turns it back on.
		if (currentPage >= totalPages) {
			swipeLayout.setLoadMoreEnabled(false);
		} else {
			swipeLayout.setLoadMoreEnabled(true);
		}
		titleMiddle.setText(placeTitle);
	}

	private void autoRefresh() {
		// Posted to the layout's queue so the refresh state is set after onCreate has finished
		// building the views.
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}
	public void showLoginDialog() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment preDialogFragment = getSupportFragmentManager()
				.findFragmentByTag("dialogFragment");
		// Removes an earlier dialog with the same tag so only one prompt is showing.
		if (preDialogFragment != null) {
			ft.remove(preDialogFragment);
		}
		// Confirming opens LoginActivity with a slide-up animation, and cancelling does nothing.
		PromptDialogFragment.create(
				0,
				new PromptDialogFragment.ActionListener() {

					@Override
					public void onConfirm(int requestCode) {
						Intent intent = new Intent(
								context, LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.video_push_up_in,
								R.anim.push_empty_out);
					}

					@Override
					public void onCancel(int requestCode) {

					}

				}).show(ft, "dialogFragment");
	}
}
