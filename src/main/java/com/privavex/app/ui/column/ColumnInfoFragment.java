/*
 * Shows a channel's resource list with pull-to-refresh, following and sharing, and defers the
 * first refresh until the fragment is visible. onCreateView builds the list, shows cached items,
 * sets viewCreated and calls lazyLoad. lazyLoad starts the refresh indicator only when the view
 * exists, visibleToUser is true and no request has been made since the flags were last cleared;
 * onInvisible clears them. Network replies reach onSuccess or onError by task name: a column reply
 * replaces the list, and a follow change triggers a new column fetch. Share-popup clicks reach
 * onClick with the entity saved by onShareClick.
 */
package com.privavex.app.ui.column;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter2.ResourceAdapter;
import com.privavex.app.api.AddStarConcernApi;
import com.privavex.app.api.StarColumnRequest;
import com.privavex.app.api.StarUnfollowTask;
import com.privavex.app.base.BaseLazyFragment;
import com.privavex.app.entity.Channel;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.ResourseEntity;
import com.privavex.app.newentity.StarBaseInfoEntity;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.ui.activity.MainActivity;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.ResourceLoader;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.util.WeChatShare;
import com.privavex.app.widget.ListDividerDecoration;
import com.privavex.app.widget.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ColumnInfoFragment extends BaseLazyFragment implements
		View.OnClickListener, HttpRequest.ResultCallback,
		ResourceAdapter.ActionListener, OnRefreshListener {
	public static final String KEY_IS_LOAD = "isload";
	private RelativeLayout titleLayout;
	private ResourceAdapter adapter;
	private RecyclerView recyclerView;
	private SwipeToLoadLayout refreshLayout;
	private GridLayoutManager gridLayoutManager;
	private SharePopupWindow sharePopup;
	private Channel channel;
	public static final String KEY_CHANNEL = "channel";
	private StarBaseInfoEntity starInfo;
	/**
	 * Sent as a string with every request and used in the cache key; onCreateView overwrites the
	 * default of 1 before anything is sent.
	 */
	private int channelId = 1;
	/**
	 * Shared with the adapter and refilled in place, so each notifyDataSetChanged shows its
	 * current contents.
	 */
	private List<ResourseEntity> resources = null;
	/**
	 * viewCreated is set in onCreateView and dataRequested in lazyLoad; onInvisible clears both.
	 */
	private boolean viewCreated, dataRequested;
	private boolean loadMore = false;
	private String shareTitle = "";

	public static ColumnInfoFragment newInstance(Channel channel) {
		Bundle args = new Bundle();
		args.putSerializable(KEY_CHANNEL, channel);
		ColumnInfoFragment fragment = new ColumnInfoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void dismissSharePopup() {
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
	}

	/**
	 * A value of "0" sends a follow request and any other value sends an unfollow request; nothing
	 * is sent without App.user or when App.checkLogin returns true.
	 */
	@Override
	public void onFocusClick(View v, String focus) {
		LogUtil.log(shareTitle);
		if (App.user == null) {
			return;
		}
		if (App.checkLogin(getContext())) {
			return;
		}
		if (focus.equals("0")) {
			new AddStarConcernApi().addStarConcern(getContext(), channelId
					+ "", App.getUserSign(), this);
		} else {
			new StarUnfollowTask().unfollowStar(getContext(), channelId + "",
					App.getUserSign(), this);
		}
	}

	private void requestColumnInfo(boolean loadMore) {
		new StarColumnRequest().loadStarColumn(getContext(), channelId + "",
				App.getUserSign(), this);
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(true);
		}
	}

	/**
	 * Any failing task shows its error text; the null check covers replies that arrive after
	 * onDetach.
	 */
	@Override
	public void onError(String task, String error) {
		ToastUtil.getInstance(App.getContext()).showShort(error);
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String task, Object data) {
		if (task.equals("GetStarColumnInfoTask")) {
			showResources((List<ResourseEntity>) data, loadMore);
		} else if (task.equals("New_AddFoucsTask")
				|| task.equals("New_RemoveFoucsTask")) {
			// A follow change re-fetches the column without turning the indicator on, and its data
			// is the message text shown next.
			new StarColumnRequest().loadStarColumn(getContext(), channelId + "",
					App.getUserSign(), this);
			ToastUtil.getInstance(App.getContext()).showShort((String) data);
		}
	}

	/**
	 * Requires initViews to have run first. Channel 7 reads the cache under "StarColumnRequest7",
	 * and cached items are appended until a network reply replaces them.
	 */
	private void loadCachedData() {
		List<ResourseEntity> resources = ResourceLoader.loadStarColumns(
				getContext(),
				StarColumnRequest.class.getSimpleName() + channelId);
		if (resources != null) {
			this.resources.addAll(resources);
			adapter.notifyDataSetChanged();
		}
	}

	private void initViews() {
		titleLayout = (RelativeLayout) findView(R.id.columninfo_title);
		titleLayout.setVisibility(View.GONE);
		refreshLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findView(R.id.swipe_target);
		refreshLayout.setOnRefreshListener(this);
		gridLayoutManager = new GridLayoutManager(getContext(), 2);
		recyclerView.setLayoutManager(gridLayoutManager);
		// Overrides the grid manager from the previous line, so the list is laid out in a single
		// column.
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1, 10,
				getResources().getColor(R.color.transparent)));
		resources = new ArrayList<>();
		adapter = new ResourceAdapter(getContext(), resources);
		adapter.setActionListener(this);
		recyclerView.setAdapter(adapter);
		Bundle extras = new Bundle();
		extras.putString("sId", channelId + "");
		adapter.setExtras(extras);
		refreshLayout.setLoadMoreEnabled(false);
	}

	// Loads only once the view exists and the fragment is visible.
	@Override
	protected void lazyLoad() {
		// visibleToUser comes from BaseLazyFragment; once dataRequested is set, every later call
		// returns early until onInvisible clears it.
		if (!viewCreated || !visibleToUser || dataRequested)
			return;
		dataRequested = true;
		// Only posts the refresh indicator; the network fetch itself is sent from onRefresh.
		startRefreshDelayed();
	}

	/**
	 * Share-popup button handler; starInfo and shareTitle come from the preceding onShareClick.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shared_wx_img:
			dismissSharePopup();
			showShareResult(WeChatShare.getInstance(getActivity())
					.shareImageFromUrl(true, starInfo.getSpecialPic()));
			break;
		case R.id.shared_wxtimeline_img:
			dismissSharePopup();
			showShareResult(WeChatShare.getInstance(getActivity())
					.shareImageFromUrl(false, starInfo.getSpecialPic()));
			break;
		case R.id.shared_sina_img:
			// The cast needs the host to be MainActivity, or a ClassCastException is thrown.
			dismissSharePopup();
			((MainActivity) getActivity()).shareWithImageUrl(channel.getName(),
					shareTitle, starInfo.getSpecialPic());
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.new_activity_columninfo,
				container, false);
		ViewInjector.inject(rootView);
		channel = (Channel) getArguments().get(KEY_CHANNEL);
		// The cata id must parse as a decimal int, or NumberFormatException is thrown.
		channelId = Integer.parseInt(channel.getCataId());
		initViews();
		loadCachedData();
		// Set only after the list and cache are ready, so lazyLoad cannot post before
		// refreshLayout exists.
		viewCreated = true;
		lazyLoad();
		return rootView;
	}

	/**
	 * Clearing viewCreated too means lazyLoad returns early after this until onCreateView runs
	 * again, not merely until the fragment is visible again.
	 */
	@Override
	protected void onInvisible() {
		viewCreated = false;
		dataRequested = false;
	}

	@Override
	public void onRefresh() {
		requestColumnInfo(true);
	}

	/**
	 * A null list leaves the items and the running indicator unchanged; otherwise the contents are
	 * replaced wholesale.
	 */
	private void showResources(List<ResourseEntity> resources, boolean loadMore) {
		if (resources != null) {
			this.resources.clear();
			this.resources.addAll(resources);
			adapter.notifyDataSetChanged();
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onShareClick(View v, String title) {
		this.shareTitle = title;
		// The clicked view's tag must hold a StarBaseInfoEntity for this cast to succeed.
		starInfo = (StarBaseInfoEntity) v.getTag();
		showSharePopup(v);
	}

	/**
	 * Releases references once detached; the null checks on refreshLayout in the callbacks guard
	 * against late replies.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		rootView = null;
		adapter = null;
		resources.clear();
		resources = null;
		recyclerView.removeAllViews();
		recyclerView = null;
		refreshLayout.clearAnimation();
		refreshLayout = null;
		gridLayoutManager.removeAllViews();
		gridLayoutManager = null;
	}

	/**
	 * The runnable checks refreshLayout again because onDetach can null it before the posted call
	 * runs.
	 */
	private void startRefreshDelayed() {
		refreshLayout.post(new Runnable() {

			@Override
			public void run() {
				if (refreshLayout != null) {
					refreshLayout.setRefreshing(true);
				}
			}
		});
	}

	private void showSharePopup(View v) {
		if (sharePopup == null) {
			sharePopup = new SharePopupWindow(getActivity(), this);
		}
		sharePopup.showAtCenter(v);
	}

	/**
	 * A result of 0 shows nothing, 1 shows the unknow_wx_version message, and any other value
	 * shows the share error.
	 */
	private void showShareResult(int result) {
		switch (result) {
		case 0:
			break;
		case 1:
			ToastUtil.getInstance(App.getContext()).showShort(
					R.string.unknow_wx_version);
			break;
		default:
			ToastUtil.getInstance(App.getContext()).showShort(
					R.string.shareerror);
			break;
		}
	}
}
