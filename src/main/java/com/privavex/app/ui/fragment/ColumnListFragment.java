/*
 * Shows the column list of one channel passed in the arguments, with pull-to-refresh for page 1
 * and load-more for each next page. On the first visible load it fills the list from the local
 * database cache, then requests page 1 from ColumnApi. A non-empty first page replaces both the
 * in-memory list and that channel's cached rows. The adapter calls back through ImageBinder when a
 * share button is tapped; the fragment remembers that row and opens a popup whose buttons come
 * back to onClick. On resume it also applies a follow change that another screen left in
 * preferences.
 */
package com.privavex.app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter.ColumnAdapter;
import com.privavex.app.api.ColumnApi;
import com.privavex.app.base.BaseLazyFragment;
import com.privavex.app.dao.ColumnDao;
import com.privavex.app.entity.Channel;
import com.privavex.app.entity.Column;
import com.privavex.app.response.ColumnListResponse;
import com.privavex.app.ui.activity.MainActivity;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.PrefsHelper;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.util.WeChatShare;
import com.privavex.app.widget.ImageBinder;
import com.privavex.app.widget.RefreshLayout;
import com.privavex.app.widget.SharePopup;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

@SuppressLint("InlinedApi")
public class ColumnListFragment extends BaseLazyFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		RefreshLayout.OnLoadListener, ImageBinder {
	
	public static final String KEY_CHANNEL = "channel";
	public static final String KEY_IS_LOAD = "isload";
	private ListView listView;
	/**
	 * True for a page-1 refresh, false for load-more. The network callbacks read it to decide
	 * whether to replace the list and which progress indicator to stop.
	 */
	private boolean isRefresh = true;
	private RefreshLayout refreshLayout;
	/**
	 * currentPage is the last page asked for or received; pageCount is the total the server
	 * reports.
	 */
	private int currentPage, pageCount;
	private List<Column> columns = new ArrayList<Column>();
	private ColumnAdapter adapter;
	private SharePopup sharePopup;
	private ImageView itemImage;
	/**
	 * Row chosen by the last share tap. Both it and itemImage are read when a popup button is
	 * pressed.
	 */
	private int position;
	private Channel channel;
	/**
	 * viewCreated and loadStarted gate lazyLoad, so the initial load of a page runs once per
	 * created view.
	 */
	private boolean viewCreated;
	private boolean loadStarted;


	/**
	 * The channel travels in the arguments bundle, so it is restored with the fragment and read
	 * back in onCreateView.
	 */
	public static ColumnListFragment newInstance(Channel channel) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_CHANNEL, channel);
		ColumnListFragment fragment = new ColumnListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private void dismissSharePopup() {
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
	}

	private void requestColumns(int pageNum) {
		ColumnApi columnApi = new ColumnApi();
		
		columnApi.requestColumn(getActivity(),  channel.getCataId(), App.getUserName(), App.getUserSign(),pageNum,
				new ColumnApi.ColumnCallback() {
					@Override
					public void onError(int code, String msg) {
						App.showMessage(getActivity(), code, msg);
						LogUtil.log("erorMsg ==== ");
						refreshLayout.setRefreshing(false);
						if(!isRefresh){
							// A failed load-more rolls the page back, so the next load asks for
							// the same page again. For example, if page 3 fails, currentPage
							// returns to 2.
							currentPage--;
							refreshLayout.setLoading(false);
						}
					}

					@Override
					public void onColumnLoaded(ColumnListResponse response) {
						currentPage = response.getPageNum();
						pageCount = response.getPageCount();
						List<Column> list = response.getColumns();
						// When page 3 of 3 comes back, load-more is turned off; with page 2 of 3
						// it stays on.
						if (pageCount <= currentPage) {
							refreshLayout.setLoadable(false);
						} else {
							refreshLayout.setLoadable(true);
						}
						// A fresh first page replaces the cached columns of this channel
						if (isRefresh && !list.isEmpty()) {
							columns.clear();
							adapter.clearLikedPositions();
							DataSupport.deleteAll(Column.class, "channelid = ?",
									channel.getCataId() + "");
							DataSupport.saveAll(list);
						}
						// An empty refresh page leaves the old rows in place, since nothing was
						// cleared and nothing is added.
						columns.addAll(list);

						refreshLayout.setRefreshing(false);
						if (!isRefresh) {
							refreshLayout.setLoading(false);
						}
						adapter.notifyDataSetChanged();
						LogUtil.log("success ==== ");
					}
				});
	}

	private void initAdapter() {
		// Cached rows are shown before the network answer arrives. The channel id is matched as a
		// string.
		List<Column> list = ColumnDao.getColumnsByChannel(channel.getCataId() + "");
		columns.addAll(list);
		adapter = new ColumnAdapter(getActivity(), this, columns);
		listView.setAdapter(adapter);
	}

	private void initViews() {
		listView = (ListView) findView(R.id.lv_listview);
		refreshLayout = (RefreshLayout) findView(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		refreshLayout.setDistanceToTriggerSync(200);
		refreshLayout.setProgressBackgroundColorSchemeResource(R.color.drak);
		refreshLayout.setSize(SwipeRefreshLayout.LARGE);
		refreshLayout.setLoadable(false);
	}
	@Override
	protected void lazyLoad() {
		// Needs a created view, a visible page and no earlier start. onInvisible clears
		// viewCreated and loadStarted, so a later load waits for onCreateView to run again.
		if(viewCreated&&visibleToUser&!loadStarted){
			loadStarted = true;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(true);
					initAdapter();
					onRefresh();
				}
			});
			// Posting hands the Runnable to the view's message queue, so run() executes on the
			// main thread. The Thread object itself is never started.
			refreshLayout.post(thread);
		}
	}

	private void dimBackground() {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// Dims the whole window to 70% opacity behind the popup; restoreBackground sets it back to
		// 1.
		lp.alpha = 0.7f;
		getActivity().getWindow().setAttributes(lp);
	}

	private void restoreBackground() {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 1f;
		getActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// position and itemImage were set by onShareClick just before the popup opened, so each share
		// uses the item whose share button was tapped.
		switch (v.getId()) {
		case R.id.btn_wx:
			dismissSharePopup();
			WeChatShare.getInstance(getActivity()).shareToSession(getActivity(),
					 columns.get(position).getShareicon(), columns.get(position).getSharecontent(),
					 columns.get(position).getShareurl(), itemImage);
			break;
		case R.id.btn_wx_comments:
			dismissSharePopup();
			WeChatShare.getInstance(getActivity()).shareToTimeline(getActivity(),
					 columns.get(position).getShareicon(), columns.get(position).getSharecontent(),
					 columns.get(position).getShareurl(), itemImage);
			break;
		// This button shares the row's text with the app's own url string rather than the row's
		// share url. It goes through MainActivity, which must be the host.
		case R.id.btn_sina:
			dismissSharePopup();
			((MainActivity) getActivity()).shareViewImage(columns.get(position).getSharecontent(), getString(R.string.url),
					itemImage);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view kept in rootView is returned again when the pager recreates this page's
		// view, while view lookups and listeners are set up anew.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_test, container,
					false);
		}
		ViewInjector.inject(rootView);
		Bundle bundle = getArguments();
		if (bundle != null) {
			channel = (Channel) bundle.getSerializable(KEY_CHANNEL);
		}
		initViews();
		// Set before lazyLoad, so a page that is already visible starts loading right away.
		viewCreated = true;
		lazyLoad();
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		System.out.println("onHiddenChanged ---- " + hidden);
	}

	@Override
	protected void onInvisible() {
		viewCreated = false;
		loadStarted = false;
	}
	@Override
	public void onLoad() {
		isRefresh = false;
		// Pages advance one at a time from the last page the server reported.
		currentPage++;
		requestColumns(currentPage);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Page numbering starts at 1, and each refresh restarts from there.
		currentPage = 1;
		requestColumns(currentPage);
	}

	@Override
	public void onResume() {
		refreshFollowState();
		super.onResume();
	}

	@Override
	public void onShareClick(int position, ImageView coverImage) {
		this.position = position;
		itemImage = coverImage;
		showSharePopup();
	}

	private void showSharePopup() {
		sharePopup = new SharePopup(getActivity(), this);
		sharePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		// The dismiss listener undoes the dimming however the popup closes.
		sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				restoreBackground();
			}
		});
		dimBackground();
	}
	
	private void refreshFollowState() {
		// Applies, once, the follow state that another screen stored in preferences. The stored
		// position indexes the columns of the channel page in view, whose row opened that screen,
		// and defaults to -1.
		boolean isUpdate = (boolean) PrefsHelper.getPreference(getContext(),
				"COLUMNINFO_ACTIVITY_ISUPDATE", false);
		if (isUpdate && visibleToUser) {
			// The flag is cleared before the change is applied, so each stored update is applied
			// once.
			PrefsHelper.putPreference(getContext(), "COLUMNINFO_ACTIVITY_ISUPDATE", false);
			boolean isFocused = (boolean) PrefsHelper.getPreference(
					getContext(), "COLUMNINFO_ACTIVITY_ISFOCUSED",
					false);
			if (columns != null && columns.size() > 0) {
				int position = (int) PrefsHelper.getPreference(getContext(),
						"COLUMNINFO_ACTIVITY_UPDATEPOSITION", -1);
				Column column = columns.get(position);
				column.setFollow(isFocused);
				columns.set(position, column);
				if (listView.getAdapter() != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
