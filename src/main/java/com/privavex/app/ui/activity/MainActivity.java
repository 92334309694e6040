/*
 * Runs the app's main screen: a side drawer, a title bar and three tab fragments (recommend,
 * channel, mine) that share one container. A tab change arrives in one of two ways: from the
 * bottom tab bar through onTabChecked, or from a drawer row that sets the static currentTab and
 * closes the drawer, whose onClose hands currentTab back to the tab bar. showFragment then hides
 * every fragment and shows or adds the chosen one, and updateTabIcons repaints the drawer rows.
 * The title-right icon starts a zip download through the system DownloadManager; a receiver
 * registered in onCreate and removed in onDestroy records completion, unzips the file in the
 * background and asks the media scanner to index the extracted images.
 */
package com.privavex.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter.MenuAdapter;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.Channel;
import com.privavex.app.api.ParentCataTask;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.ui.column.MineFragment;
import com.privavex.app.ui.column.RecommendFragment;
import com.privavex.app.ui.fragment.ChannelFragment;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.PrefsHelper;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.util.ZipUtils;
import com.privavex.app.widget.BottomTabLayout;
import com.privavex.app.widget.BounceListView;
import com.privavex.app.widget.DragLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements BottomTabLayout.TabCheckedListener {

	private ProgressBar downloadProgress;
	private ImageView titleLeftImage, titleRightImage;
	private TextView titleText;
	private FragmentManager fragmentManager;
	/**
	 * Static, so the selected tab index (0 recommend, 1 channel, 2 mine) outlives this activity
	 * instance; drawer click handlers write it before closing the drawer so onClose can read it.
	 */
	private static int currentTab = 0;
	/**
	 * Time of the last back press that showed the exit toast; 0 until the first press, which
	 * therefore always counts as "too long ago".
	 */
	private long lastBackPressTime;
	private View contentView;
	private BottomTabLayout bottomTab;
	private ChannelFragment channelFragment;
	private RecommendFragment recommendFragment;
	private MineFragment mineFragment;

	private ImageView recommendIndicator, channelIndicator, mineIndicator;

	private DragLayout dragLayout;
	private BounceListView menuListView;
	private MenuAdapter menuAdapter;
	/**
	 * Chooses between the resource-package and poster texts in the dialog, toasts and download
	 * description, and whether the title progress bar is toggled; it is initialised to true.
	 */
	private boolean isResourceMode = true;
	private LinearLayout recommendLayout, channelLayout, mineLayout;
	private ImageView recommendIcon, channelIcon, mineIcon;
	private TextView recommendText, channelText, mineText;
	private DownloadManager downloadManager;

	@Override
	public void onTabChecked(int index) {
		// Maps a tab view id to the 0..2 index used by showFragment and updateTabIcons; an unknown
		// id leaves currentTab unchanged and re-shows the current tab.
		switch (index) {
		case R.id.tab_recommend:
			currentTab = 0;
			break;
		case R.id.tab_channel:
			currentTab = 1;
			break;
		case R.id.tab_mine:
			currentTab = 2;
			break;

		default:
			break;
		}
		showFragment(currentTab);
		updateTabIcons(currentTab);
	}

	public void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
				isResourceMode ? R.string.DownloadResourcePackage
						: R.string.DownloadPoster)
				.setIcon(R.drawable.ic_launcher)
				.setMessage(isResourceMode ? R.string.MessageOfResourcePackage
						: R.string.MessageOfPoster)
				.setPositiveButton(isResourceMode ? R.string.AfterThisk : R.string.Pass,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// In resource mode this button only dismisses the dialog; the
								// download starts from the neutral button instead.
								if (isResourceMode)
									dialog.dismiss();
							}
						})
				.setNeutralButton(R.string.download, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ToastUtil
								.getInstance(context)
								.showShort(
										isResourceMode ? R.string.StartDownloadResourcePackage
												: R.string.StartDownloadPoster);

						// The progress bar replaces the title-right icon while downloading;
						// downloadReceiver swaps them back when a download completes.
						if (isResourceMode) {
							downloadProgress.setVisibility(View.VISIBLE);
							titleRightImage.setVisibility(View.INVISIBLE);
						}
						startDownload();
					}
				});
		builder.create().show();
	}

	public void startDownload() {
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse("http://www.downloads.example/apps/gs61.zip"));
		// The download may use Wi-Fi or mobile data but not roaming, and the system notification
		// stays visible while it runs.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setTitle("Lumen资源包");
		request.setDescription(getResources().getString(
				isResourceMode ? R.string.DownloadingResourcePackage
						: R.string.DownloadingPoster));
		request.setAllowedOverRoaming(false);

		// Creates AppConstants.HB_DIR on first use, because the destination below must lie in an
		// existing directory.
		File downloadDir = new File(AppConstants.HB_DIR);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

		File downloadFile = new File(downloadDir, "gs61.zip");
		// Removes a leftover zip from an earlier run before the new download targets the same
		// path; the receiver later unzips by this same file name.
		if (downloadFile.exists()) {
			downloadFile.delete();
		}

		request.setDestinationUri(Uri.fromFile(downloadFile));
		downloadManager.enqueue(request);

	}

	private void initPreferences() {

	}

	/**
	 * Calls onPause on each existing fragment by hand before hiding it, since hide() alone keeps
	 * the fragment resumed; showFragment pairs this with a manual onResume on the fragment it
	 * shows.
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		if (recommendFragment != null) {
			recommendFragment.onPause();
			transaction.hide(recommendFragment);
		}

		if (channelFragment != null) {
			channelFragment.onPause();
			transaction.hide(channelFragment);
		}

		if (mineFragment != null) {
			mineFragment.onPause();
			transaction.hide(mineFragment);
		}
	}

	private void initDragLayout() {
		dragLayout = (DragLayout) findViewById(R.id.rootView);
		dragLayout.setDragListener(new DragLayout.DragListener() {

			@Override
			public void onClose() {
				// For the channel tab the tab bar is re-checked only when the channel fragment is
				// not already visible, but the fragment's own inner tab is always re-selected;
				// other tabs are simply checked in the bar.
				if (currentTab == 1 && channelFragment != null) {
					if (!channelFragment.isVisible())
						bottomTab.setCheck(currentTab);
					channelFragment.selectCurrentTab();
				} else
					bottomTab.setCheck(currentTab);

			}

			@Override
			public void onDrag(float percent) {
			}

			@Override
			public void onOpen() {
			}
		});
	}

	/**
	 * Must run after initDragLayout, because the click handlers here close or open dragLayout, and
	 * before showFragment, which needs fragmentManager and titleText.
	 */
	private void initViews() {
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		fragmentManager = getSupportFragmentManager();

		bottomTab = (BottomTabLayout) findView(R.id.btl_buttomtab);
		bottomTab.setCheckedListener(this);

		titleLeftImage = (ImageView) findView(R.id.img_title_left);
		titleRightImage = (ImageView) findView(R.id.img_title_right);
		titleText = (TextView) findView(R.id.tv_title_middle);
		downloadProgress = (ProgressBar) findView(R.id.pro_title_right);
		downloadProgress.setVisibility(View.GONE);

		titleRightImage.setImageResource(R.drawable.timg);
		titleRightImage.setVisibility(View.VISIBLE);

		recommendLayout = (LinearLayout) findView(R.id.ll_recomment);
		recommendIcon = (ImageView) findView(R.id.img_recomment);
		recommendText = (TextView) findView(R.id.tv_recomment);
		channelLayout = (LinearLayout) findView(R.id.ll_channel);
		channelIcon = (ImageView) findView(R.id.img_channel);
		channelText = (TextView) findView(R.id.tv_channel);
		mineLayout = (LinearLayout) findView(R.id.ll_mine);
		mineIcon = (ImageView) findView(R.id.img_mine);
		mineText = (TextView) findView(R.id.tv_mine);

		mineIndicator = (ImageView) findView(R.id.img_left_mine);
		recommendIndicator = (ImageView) findView(R.id.img_left_recomment);
		channelIndicator = (ImageView) findView(R.id.img_left_channel);

		// Fills App.channels from the local database first so the menu has rows before
		// loadChannels' network result replaces them.
		List<Channel> channels = DataSupport.findAll(Channel.class);
		App.channels.addAll(channels);
		loadChannels();
		menuListView = (BounceListView) findView(R.id.lv_menuitem);
		menuAdapter = new MenuAdapter(context);
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicking a menu row forces the channel tab and stores the row position in
				// AppConstants.activeDownloads; the tab switch itself happens in the drawer's
				// onClose.
				currentTab = 1;
				AppConstants.activeDownloads = position;
				dragLayout.toggleDrawer();
			}

		});
		titleLeftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dragLayout.openDrawer();
			}
		});
		recommendLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentTab = 0;
				dragLayout.toggleDrawer();
			}
		});

		channelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentTab = 1;
				dragLayout.toggleDrawer();
			}
		});
		mineLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentTab = 2;
				dragLayout.toggleDrawer();
			}
		});
		titleRightImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "ar_hb_download" flag is set by downloadReceiver once a download completes,
				// so after that the icon no longer opens the download dialog.
				boolean isHBExist = (Boolean) PrefsHelper.getPreference(
						context, "ar_hb_download", false);
				if (!isHBExist) {
					showDownloadDialog();
				}
			}
		});

	}

	/** Fetches the top channels, keeps them in the database and App.channels, and shows them in the menu. */
	private void loadChannels() {
		new ParentCataTask().fetchParentCata(context, null, new HttpRequest.ResultCallback() {

			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(String tag, Object object) {
				// The callback replaces the cached rows wholesale: existing Channel rows are
				// deleted before the fetched list is saved, and App.channels is cleared before
				// refilling so rows are not duplicated.
				List<Channel> fetched = (List<Channel>) object;
				DataSupport.deleteAll(Channel.class);
				DataSupport.saveAll(fetched);
				App.channels.clear();
				App.channels.addAll(fetched);
				menuAdapter.notifyDataSetChanged();
			}

			// On a failed fetch the channels already loaded from the database stay in place.
			@Override
			public void onError(String tag, String message) {
			}
		});
	}

	/**
	 * Sets the whole window's alpha: 0.7 here dims it, 1 in restoreWindow makes it fully opaque
	 * again.
	 */
	private void dimWindow() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
	}

	private void restoreWindow() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1f;
		getWindow().setAttributes(params);
	}

	private void initAdapters() {
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// When the activity is recreated, the fragment manager re-attaches saved fragments before
		// showFragment runs; caching them here makes showFragment show the existing instance
		// instead of adding a second copy.
		if (recommendFragment == null && fragment instanceof RecommendFragment)
			recommendFragment = (RecommendFragment) fragment;
		else if (channelFragment == null && fragment instanceof ChannelFragment)
			channelFragment = (ChannelFragment) fragment;
		else if (mineFragment == null && fragment instanceof MineFragment)
			mineFragment = (MineFragment) fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_main2, null);
		setContentView(contentView);
		ViewInjector.inject(contentView);
		MobclickAgent.openActivityDurationTrack(false);
		// The push agent plays a notification sound; it is enabled only while the
		// "push_notification" preference is true, which is its default, and the registration id is
		// logged.
		PushAgent push = PushAgent.getInstance(this);
		push.setNotificationPlaySound(1);
		push.onAppStart();
		boolean hasPushDisabled = (Boolean) PrefsHelper.getPreference(context,
				"push_notification", true);
		if (hasPushDisabled) {
			push.enable(new IUmengRegisterCallback() {

				@Override
				public void onRegistered(String registrationId) {
					Log.d("device_token", registrationId);
				}
			});
		}
		// Order matters: the drawer and views must exist before showFragment(0) uses dragLayout,
		// titleText and fragmentManager.
		initDragLayout();

		initViews();
		showFragment(0);
		initAdapters();
		initPreferences();
		checkUpdate();
		setGuideImages(new int[] { R.drawable.guild_main });

		// Listens for every download-complete and notification-click broadcast; onDestroy
		// unregisters the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		registerReceiver(downloadReceiver, filter);
	}

	/**
	 * Runs the unzip off the main thread; params[0] is the zip's file name inside
	 * AppConstants.HB_DIR.
	 */
	public class UnzipTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... params) {
			unzip(params);
			return null;
		}

		protected Void unzip(String... params) {
			// Any exception is printed and swallowed; if unzipping throws, the scan and the zip
			// deletion are skipped and the zip stays on disk.
			try {
				ZipUtils.unzip(AppConstants.HB_DIR + File.separator + params[0],
						AppConstants.HB_DIR);
				scanMediaDirectory(AppConstants.HB_DIR);
				File zipFile = new File(AppConstants.HB_DIR + File.separator
						+ params[0]);
				if (zipFile.exists())
					zipFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On completion it restores the title icon, sets "ar_hb_download" so the download
			// dialog is no longer offered, and unzips the file name used in startDownload.
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				ToastUtil.getInstance(context).showShort(
						isResourceMode ? "资源下载完成" : "海报下载完成");

				if (isResourceMode) {
					downloadProgress.setVisibility(View.INVISIBLE);
					titleRightImage.setVisibility(View.VISIBLE);
				}
				PrefsHelper.putPreference(MainActivity.this.context, "ar_hb_download", true);
				new UnzipTask().execute("gs61.zip");
			} else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back first closes an open drawer; otherwise two presses within 2000 ms exit.
			// Example: a press at 10000 ms with lastBackPressTime 0 gives 10000 > 2000, so a toast
			// shows and 10000 is stored; a press at 11500 gives 1500, so the app exits; a press at
			// 12500 instead gives 2500 and only shows the toast again.
			if (dragLayout.getStatus() == DragLayout.DragStatus.Open) {
				dragLayout.toggleDrawer();
				return false;
			} else {
				if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.MoreClickExitApp),
							Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				} else {
					// Exiting finishes every activity in App.activityStack, then this one, and
					// then kills the process.
					MobclickAgent.onKillProcess(this);
					for (int i = 0; i < App.activityStack.size(); i++)
						App.activityStack.get(i).finish();
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}

			return true;
		} // 拦截退出按钮点击事件
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bottom tab bar is shown only when App.currentTabIndex is positive; onAppInfoLoaded
		// shows it unconditionally.
		if (App.currentTabIndex > 0)
			bottomTab.show();
		else
			bottomTab.hide();
	}

	@SuppressLint("ResourceAsColor")
	private void updateTabIcons(int index) {
		// Every row is reset to the normal icon, default colour and hidden indicator first, so
		// exactly one row is highlighted; an index outside 0..2 leaves all rows unselected.
		recommendIcon.setImageResource(R.drawable.menu_recom_nomal);
		recommendText.setTextColor(getResources().getColor(
				R.color.defaule_color));
		channelIcon.setImageResource(R.drawable.menu_channel_nomal);
		channelText
				.setTextColor(getResources().getColor(R.color.defaule_color));
		mineIcon.setImageResource(R.drawable.menu_mine_nomal);
		mineText.setTextColor(getResources().getColor(R.color.defaule_color));

		mineIndicator.setVisibility(View.INVISIBLE);
		recommendIndicator.setVisibility(View.INVISIBLE);
		channelIndicator.setVisibility(View.INVISIBLE);
		switch (index) {

		case 0: // 首页显示
			recommendIndicator.setVisibility(View.VISIBLE);
			recommendIcon.setImageResource(R.drawable.menu_recom_selected);
			recommendText.setTextColor(getResources().getColor(R.color.blue));
			break;
		case 1: // 系列显示
			channelIndicator.setVisibility(View.VISIBLE);
			channelIcon.setImageResource(R.drawable.menu_channel_selected);
			channelText.setTextColor(getResources().getColor(R.color.green));
			break;
		case 2:
			mineIndicator.setVisibility(View.VISIBLE);
			mineIcon.setImageResource(R.drawable.menu_mine_selected);
			mineText.setTextColor(getResources().getColor(R.color.red));
			break;

		default:
			break;
		}
	}

	public void notifyMediaScan(Context context, String filePath, boolean remove) {
		Intent mediaScanIntent;
		// With remove set, a media-mounted broadcast is sent for the path; otherwise a scan
		// request for that single file.
		if (remove)
			mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
		else
			mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(filePath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	public void setDrawerSlidable(boolean flag) {
		dragLayout.setLeftSlid(flag);
	}

	/*
	 * 切换Fragment页
	 * 
	 * @param position
	 */
	private void showFragment(int position) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideAllFragments(transaction);
		// Every tab switch re-enables dragging the drawer open from the left edge, undoing any
		// setDrawerSlidable(false).
		dragLayout.setLeftSlid(true);
		switch (position) {
		case 0:
			titleText.setText(R.string.Recommend);
			if (recommendFragment == null) {
				recommendFragment = new RecommendFragment();
				// A fragment is created and added only on its first visit, tagged "0", "1" or "2";
				// later visits resume and show the same instance.
				transaction.add(R.id.context, recommendFragment, "0");
			} else {
				recommendFragment.onResume();
				transaction.show(recommendFragment);
			}
			break;
		case 1:
			titleText.setText(R.string.Channel);
			if (channelFragment == null) {
				channelFragment = new ChannelFragment();
				transaction.add(R.id.context, channelFragment, "1");

			} else {
				channelFragment.onResume();
				transaction.show(channelFragment);
			}
			break;

		case 2:
			titleText.setText(R.string.my);
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.context, mineFragment, "2");
			} else {
				mineFragment.onResume();
				transaction.show(mineFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	@Override
	public void onAppInfoLoaded() {
		bottomTab.show();
	}

	/**
	 * Scans only the directory's direct children, matching extensions case-insensitively: "A.JPG"
	 * is sent to the scanner, "b.gif" is not, and files inside subdirectories are not visited.
	 */
	public void scanMediaDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.getAbsolutePath().toLowerCase().endsWith(".png")
					|| file.getAbsolutePath().toLowerCase().endsWith(".jpg")
					|| file.getAbsolutePath().toLowerCase().endsWith(".jpeg"))
				notifyMediaScan(context, file.getAbsolutePath(), false);
		}
	}

}
