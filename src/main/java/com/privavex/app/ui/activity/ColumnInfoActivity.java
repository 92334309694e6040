/*
 * Shows one column, or one followed star, as a header with photo, fan count and follow state above
 * a paged list of videos. Intent extras pick the source, and columnId feeds every server call.
 * loadPage fills the shared videos list, replacing it on refresh and appending on load-more; the
 * adapter, the share buttons and the bulk actions all read that same list. Follow and unfollow
 * update the header and leave flags in the preferences. Header buttons can also play all VR
 * videos, queue them for download through DownloadService, or open search.
 */
package com.privavex.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter.VideoAdapter;
import com.privavex.app.api.CancelFollowTask;
import com.privavex.app.api.ColumnInfoApi;
import com.privavex.app.api.FollowRequest;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.dao.ColumnDao;
import com.privavex.app.entity.Artist;
import com.privavex.app.entity.Column;
import com.privavex.app.entity.VideoInfo;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.response.ArtistVideosResponse;
import com.privavex.app.service.DownloadService;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.NetworkUtil;
import com.privavex.app.util.PrefsHelper;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.util.WeChatShare;
import com.privavex.app.widget.ImageBinder;
import com.privavex.app.widget.RefreshLayout;
import com.privavex.app.widget.SharePopup;
import com.privavex.app.widget.SlideRotateAnimationAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ColumnInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RefreshLayout.OnLoadListener, ImageBinder {
	/**
	 * Keys of preferences this page writes. onCreate resets the update flag to false, a follow
	 * change sets the update and focused flags, and initViews stores the list position when the
	 * page is opened from a column.
	 */
	public final static String EXTRA_IS_UPDATE = "COLUMNINFO_ACTIVITY_ISUPDATE";
	public final static String EXTRA_IS_FOCUSED = "COLUMNINFO_ACTIVITY_ISFOCUSED";
	public final static String EXTRA_UPDATE_POSITION = "COLUMNINFO_ACTIVITY_UPDATEPOSITION";
	private RefreshLayout refreshLayout;
	private View rootView;
	private ListView listView;
	private VideoAdapter videoAdapter;
	private Column column;
	private ImageView photoImage;
	private TextView fansText;
	private Button downloadAllButton;
	private TextView focusedText;
	private ImageView watchAllIcon;
	private TextView focusButton;
	private ImageView titleLeftIcon;
	private ImageView titleRightIcon;
	private TextView titleText;
	private TextView hotVideoSizeText;
	private String hotVideoTitle;
	private View videoInfoLayout;
	private List<VideoInfo> videos = new ArrayList<VideoInfo>();
	/**
	 * True for a refresh, so loadPage's callback clears the list before adding. onLoad sets it
	 * false so that results are appended.
	 */
	private boolean isRefresh = true;
	/**
	 * Last page number the server reported. onLoad increments it before requesting, and totalPages
	 * decides whether more can be loaded.
	 */
	private int page;
	private int pageCount;
	private int totalPages;
	private boolean isFromFocus; // 是否从自己关注明星的列表页跳转过来
	private Artist artist;
	private Artist focusedArtist;
	private SharePopup sharePopup;
	/**
	 * selectedPosition and shareIcon are set by onShareClick and read by the share buttons in
	 * onClick.
	 */
	private int selectedPosition;
	private ImageView shareIcon;

	private ProgressDialog progressDialog;

	private void downloadAll() {
		// This filtered list only gates the task and sets the dialog's maximum; the background
		// loop walks the full videos list itself.
		final List<VideoInfo> videoInfos = MiscUtil.filterVideoInfos(videos);
		if (videoInfos.isEmpty()) {
			ToastUtil.getInstance(context).showShort(R.string.NoDownloadableVRVideo);
			return;
		}
		new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage(getString(R.string.AddDatatoDownloadQueue));
				progressDialog.setCancelable(false);
				progressDialog.setMax(videoInfos.size());
				progressDialog.show();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				int count = 0;
				List<DownloadVideoInfo> tmpVideos = new ArrayList<>();
				for (VideoInfo videoInfo : videos) {
					// Only videos with info type 1 are counted and queued. Each waits 50 ms first,
					// so 20 of them take at least one second.
					if (videoInfo.getInfoType() == 1) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						onProgressUpdate(++count);
						// Videos whose URL is already stored are skipped, so running the task
						// again queues nothing new for them.
						if (!ColumnDao.containsVideo(videoInfo.getVideoUrl())) {
							DownloadVideoInfo video = new DownloadVideoInfo();
							video.setvId(videoInfo.getVideoCode());
							video.setTitle(videoInfo.getVideoName());
							video.setVideo2K(videoInfo.getVideo2k());
							video.setVideo4K(videoInfo.getVideo4k());
							video.setVideoUrl(videoInfo.getVideoUrl());
							video.setTitleImgPath(videoInfo.getCoverImg());
							video.setVideoImgPath(videoInfo.getVideoImg());
							// A new row takes the last stored row's id plus one, or 1 when the
							// table is empty. With a last id of 7 the new row gets 8.
							DownloadVideoInfo video2 = DataSupport.findLast(DownloadVideoInfo.class);
							if (video2 == null) {
								video.setId(1);
							} else {
								video.setId(video2.getId() + 1);
							}
							video.setUserName(App.getUserName());
							// Only a row that saved is queued. Any file already at that video's
							// name in VIDEO_DIR is deleted first.
							if (video.save()) {
								File file = new File(AppConstants.VIDEO_DIR + videoInfo.getVideoName() + ".mp4");
								if (file.exists()) {
									file.delete();
								}
								tmpVideos.add(video);
							}
						}
					}

				}
				// 遍历完成再统一传一次
				Intent intent = new Intent(context, DownloadService.class);
				intent.setAction("ACTION_START_ALL");
				// The whole batch goes to the service in one start call. The cast works because
				// the list is an ArrayList, which is Serializable.
				intent.putExtra("datas", (Serializable) tmpVideos);
				startService(intent);
				return 0;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				progressDialog.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.getInstance(context).showShort(R.string.alreadyAddinDownloadQueue);
				videoAdapter.refreshData();
			}
		}.execute();
	}

	private void cancelFocus() {
		// When checkLogin returns true, no request is sent.
		if (App.checkLogin(context)) {
			return;
		}
		// A successful call returns the new fan count as a string, which onFocusChanged shows.
		new CancelFollowTask().cancelFollow(context, columnId(), App.getUserName(), App.getUserSign(),
				new CancelFollowTask.FollowCallback() {
					@Override
					public void onError(int code, String msg) {
						App.showMessage(context, code, msg);
					}

					@Override
					public void onSuccess(String fansCount) {
						onFocusChanged(false, fansCount);
					}
				});
	}

	private void focusArtist() {
		if (App.checkLogin(context)) {
			return;
		}
		new FollowRequest().follow(context, columnId(), App.getUserName(), App.getUserSign(),
				new FollowRequest.FollowCallback() {
					@Override
					public void onError(int code, String msg) {
						App.showMessage(context, code, msg);
					}

					@Override
					public void onSuccess(String fansCount) {
						onFocusChanged(true, fansCount);
					}
				});
	}

	/**
	 * Shows the new follow state and fan count, and leaves the state in the preferences for the
	 * channel list row this page was opened from.
	 */
	private void onFocusChanged(boolean focused, String fansCount) {
		fansText.setText(fansCount);
		showFocus(focused);
		// Because onCreate resets this flag, it is true only after a follow change made during
		// this visit, when the page was opened from a column list.
		PrefsHelper.putPreference(this, EXTRA_IS_UPDATE, !isFromFocus);
		PrefsHelper.putPreference(this, EXTRA_IS_FOCUSED, focused);
		ToastUtil.getInstance(context).showShort(focused ? R.string.focused : R.string.cancelfocus_success);
	}

	private void showFocus(boolean focused) {
		// Exactly one of the follow button and the followed label is visible.
		focusButton.setVisibility(focused ? View.GONE : View.VISIBLE);
		focusedText.setVisibility(focused ? View.VISIBLE : View.GONE);
	}

	/** The column's id, or the star's id when the page shows a followed star. */
	private String columnId() {
		return isFromFocus ? focusedArtist.getStarId() : column.getCloId();
	}

	/**
	 * position is the page number to fetch. The same callback serves refresh and load-more, and
	 * isRefresh tells them apart.
	 */
	private void loadPage(int position) {
		new ColumnInfoApi().requestColumnInfo(context, columnId(), App.getUserName(), App.getUserSign(), position,
				new ColumnInfoApi.ColumnInfoCallback() {
					@Override
					public void onError(int code, String msg) {
						App.showMessage(context, code, msg);
						refreshLayout.setRefreshing(false);
						if (!isRefresh) {
							refreshLayout.setLoading(false);
						}
					}

					@Override
					public void onColumnInfoLoaded(ArtistVideosResponse response) {
						page = response.getPageNum();
						totalPages = response.getPageCount();
						// More pages can be loaded only while the server's page count exceeds the
						// current page: page 2 of 3 allows it, page 3 of 3 does not.
						refreshLayout.setLoadable(totalPages > page);
						if (isRefresh) {
							videos.clear();
						}
						videos.addAll(response.getVideos());
						// Each video carries whether the user follows its column.
						if (!videos.isEmpty()) {
							showFocus(videos.get(0).isFollow());
						}
						// With 25 videos loaded, the label reads the hot-video title followed by
						// "(25)".
						hotVideoSizeText.setText(hotVideoTitle + "(" + videos.size() + ")");
						refreshLayout.setRefreshing(false);
						// The load-more indicator is reset only for appended pages; the refresh
						// spinner is always stopped.
						if (!isRefresh) {
							refreshLayout.setLoading(false);
						}
						videoAdapter.notifyDataSetChanged();
					}
				});
	}

	private void initViews() {
		Bundle bundle = getIntent().getExtras();
		// The extras must be present. A followed star arrives as "artist"; otherwise a "column"
		// arrives together with its list "position".
		isFromFocus = bundle.getBoolean("isFromFocus", false);
		if (isFromFocus) {
			focusedArtist = (Artist) bundle.getSerializable("artist");
		} else {
			column = (Column) bundle.getSerializable("column");
			// 更新信息
			PrefsHelper.putPreference(this, EXTRA_UPDATE_POSITION, bundle.getInt("position"));
		}
		WindowManager wm = getWindowManager();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
		final int screenWidth = mDisplayMetrics.widthPixels;
		// The header photo spans the screen width at a 1080:608 ratio, so on a 720-pixel-wide
		// screen it is 405 pixels high.
		final int fromScreenWidth = (int) (608 * screenWidth / 1080f);
		listView = (ListView) findView(R.id.lv_listview);
		titleLeftIcon = (ImageView) findView(R.id.img_title_left);
		titleRightIcon = (ImageView) findView(R.id.img_title_right);
		titleText = (TextView) findView(R.id.tv_title_middle);
		titleLeftIcon.setImageResource(R.drawable.arrow_left);
		if (isFromFocus) {
			titleText.setText(focusedArtist.getStarName() + getString(R.string.SpecialColumn));
		} else {
			titleText.setText(column.getColumnName() + getString(R.string.SpecialColumn));
		}
		hotVideoTitle = getString(R.string.hot_video);

		View listViewHeader = LayoutInflater.from(context).inflate(R.layout.column_info_header, null);
		photoImage = (ImageView) listViewHeader.findViewById(R.id.img_photo);
		photoImage.getLayoutParams().width = screenWidth;
		photoImage.getLayoutParams().height = fromScreenWidth;
		focusButton = (TextView) listViewHeader.findViewById(R.id.img_focus);
		focusedText = (TextView) listViewHeader.findViewById(R.id.tv_focuesd);
		watchAllIcon = (ImageView) listViewHeader.findViewById(R.id.img_watch_all);
		fansText = (TextView) listViewHeader.findViewById(R.id.tv_fance);
		downloadAllButton = (Button) listViewHeader.findViewById(R.id.img_downloadAll);
		videoInfoLayout = listViewHeader.findViewById(R.id.ll_yrxx);
		hotVideoSizeText = (TextView) listViewHeader.findViewById(R.id.tv_hotvideosize);
		ImageLoader.display(context, photoImage, isFromFocus ? focusedArtist.getStarHeadImg() : column.getVideoImg(),
				R.drawable.img_header_photo_unlogin, R.drawable.img_header_photo_unlogin);
		// Only a column supplies a fan count here; for a star the count appears after a follow
		// change.
		if (!isFromFocus) {
			fansText.setText(column.getLikesTotal());
		}
		// A star starts out shown as not followed until the first loaded video reports the real
		// state.
		showFocus(!isFromFocus && column.isFollow());
		// A new list has no header views, so on this path the header is added.
		if (listView.getHeaderViewsCount() > 0) {
			listView.removeHeaderView(listViewHeader);
		} else {
			listView.addHeaderView(listViewHeader);
		}
		videoAdapter = new VideoAdapter(context, videos);
		// The list shows the video adapter through a slide-rotate animation wrapper bound to that
		// list.
		SlideRotateAnimationAdapter lAnimationAdapter=new SlideRotateAnimationAdapter(videoAdapter);
		lAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(lAnimationAdapter);

		refreshLayout = (RefreshLayout) findView(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		refreshLayout.setDistanceToTriggerSync(200);
		refreshLayout.setProgressBackgroundColorSchemeResource(R.color.drak);
		refreshLayout.setSize(0);
		titleRightIcon.setOnClickListener(this);
		titleLeftIcon.setOnClickListener(this);
		photoImage.setOnClickListener(this);
		focusButton.setOnClickListener(this);
		watchAllIcon.setOnClickListener(this);
		focusedText.setOnClickListener(this);
		videoInfoLayout.setOnClickListener(this);
		downloadAllButton.setOnClickListener(this);
	}

	private void dimBackground() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole activity window while the share popup is open; restoreBackground sets it
		// back to fully opaque.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
	}

	private void restoreBackground() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left:
			finish();
			break;
		case R.id.btn_wx:
			dismissSharePopup();
			// Share targets use the video and icon stored by onShareClick.
			WeChatShare.getInstance(context).shareVideoToSession(this, videos.get(selectedPosition), shareIcon);
			break;
		case R.id.btn_wx_comments:
			dismissSharePopup();
			WeChatShare.getInstance(context).shareVideoToTimeline(this, videos.get(selectedPosition), shareIcon);
			break;
		case R.id.btn_sina:
			dismissSharePopup();
			// An empty share icon URL means the video's icon view is shared as the image;
			// otherwise the URL is passed on.
			if (videos.get(selectedPosition).getShareicon().equals("")) {
				shareViewImage(videos.get(selectedPosition).getSharecontent(), videos.get(selectedPosition).getShareurl(), shareIcon);
			} else {
				shareWithImageUrl(videos.get(selectedPosition).getSharecontent(), videos.get(selectedPosition).getShareurl(),
						videos.get(selectedPosition).getShareicon());
			}
			break;
		case R.id.img_focus:
			focusArtist();
			break;
		case R.id.tv_focuesd:
			cancelFocus();
			break;
		case R.id.img_watch_all: {
			Intent intent = new Intent(context, PlayerActivity.class);
			// Only the filtered videos go to the player, as JSON under "jsonAll" with the
			// collection flag set.
			List<VideoInfo> vrVideos = MiscUtil.filterVideoInfos(videos);
			if (vrVideos.isEmpty()) {
				ToastUtil.getInstance(context).showShort(R.string.NoVRVideo);
				return;
			}
			intent.putExtra("jsonAll", MiscUtil.toJson(vrVideos));
			intent.putExtra("isCollection", true);
			startActivity(intent);
		}
			break;
		case R.id.img_downloadAll: {
			// The checks run in order: signed in, network up, list not empty, then Wi-Fi. Off
			// Wi-Fi, the download starts only after the user confirms; the neutral button does
			// nothing.
			if (App.user == null || App.user.getUserAccounts().equals("")) {
				ToastUtil.getInstance(context).showShort(R.string.downloadVideo_afterligin);
				return;
			}
			if (!NetworkUtil.isNetworkAvailable(context)) {
				ToastUtil.getInstance(context).showShort(R.string.nointernet);
				return;
			}
			if (videos.isEmpty()) {
				ToastUtil.getInstance(context).showShort(R.string.VideoListNodata);
				return;
			}
			if (!NetworkUtil.isWifiConnected(context)) {
				new AlertDialog.Builder(context).setMessage(R.string.notWifi_iscontinuedownload).setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadAll();
					}
				}).setNeutralButton(R.string.cancel, null).create().show();
			} else {
				downloadAll();
			}

		}
			break;
		case R.id.img_title_right:
			startActivity(new Intent(context, SearchActivity.class));
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each visit starts with the update flag cleared.
		PrefsHelper.putPreference(this, EXTRA_IS_UPDATE, false);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_column_info, null);
		setContentView(rootView);
		// Injection runs on the inflated root before initViews looks up views.
		ViewInjector.inject(rootView);
		initViews();
		// Posting waits until the layout is attached so the spinner can show. The Thread serves
		// only as a Runnable and is never started. onRefresh is called directly because setting
		// the refreshing state from code does not call the listener.
		refreshLayout.post(new Thread(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				onRefresh();
			}
		}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoad() {
		// 加载更多
		isRefresh = false;
		// The counter advances before the request, for example from 1 to 2; the response's page
		// number then replaces it.
		loadPage(++page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		isRefresh = true;
		loadPage(page);
	}

	@Override
	public void onShareClick(int position, ImageView icon) {
		selectedPosition = position;
		shareIcon = icon;
		this.showSharePopup();
	}

	private void showSharePopup() {
		// A new popup is built on each share tap, centered on the root view, with this activity
		// receiving its button clicks.
		sharePopup = new SharePopup(this, this);
		sharePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				restoreBackground();
			}
		});
		dimBackground();
	}

	private void dismissSharePopup() {
		// Does nothing when no popup was built or the popup is already closed.
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
	}

}
