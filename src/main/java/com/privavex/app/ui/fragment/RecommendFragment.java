/*
 * Lists videos read from the local store through ColumnDao in a pull-to-refresh list with a
 * slide-rotate animation, and lets each row be shared. A row's share tap arrives in onShareClick,
 * which stores the row and its icon, then dims the window and opens a share popup. The popup's
 * buttons report back to onClick. One share button goes through the host activity, which must be a
 * MainActivity. The title's right icon opens search.
 */
package com.privavex.app.ui.fragment;

import android.content.Intent;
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

import com.privavex.app.R;
import com.privavex.app.adapter.VideoListAdapter;
import com.privavex.app.base.BaseLazyFragment;
import com.privavex.app.dao.ColumnDao;
import com.privavex.app.entity.VideoInfo;
import com.privavex.app.ui.activity.MainActivity;
import com.privavex.app.ui.activity.SearchActivity;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.util.WeChatShare;
import com.privavex.app.widget.ImageBinder;
import com.privavex.app.widget.RefreshLayout;
import com.privavex.app.widget.SharePopup;
import com.privavex.app.widget.SlideRotateAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RefreshLayout.OnLoadListener,
		ImageBinder {
	private RefreshLayout refreshLayout;
	private VideoListAdapter adapter;
	private ListView listView;
	/**
	 * Filled from the local store in initAdapter; row positions passed to onShareClick index into
	 * it.
	 */
	private List<VideoInfo> videos = new ArrayList<VideoInfo>();;
	/**
	 * Page counter for refresh and load-more: onRefresh sets it to 1, and onLoad advances it
	 * before passing it on.
	 */
	private int page;
	private int pageCount;
	private boolean isRefresh = true;
	private ImageView searchIcon;
	private SharePopup sharePopup;
	/**
	 * selectedPosition and shareIcon are set together in onShareClick and read later by the share
	 * buttons; selectedPosition indexes into videos.
	 */
	private int selectedPosition;
	private ImageView shareIcon;

	@Override
	protected void lazyLoad() {
	}

	private void loadPage(int page) {
	}

	private void initAdapter() {
		// The stored videos are copied into the field list before the adapter is built on it.
		List<VideoInfo> tmp = ColumnDao.findAllVideos();
		videos.addAll(tmp);

		adapter = new VideoListAdapter(getActivity(), this, videos);

		listView.setAdapter(adapter);
		SlideRotateAnimationAdapter animAdapter = new SlideRotateAnimationAdapter(adapter);
		animAdapter.setAbsListView(listView);
		// The last setAdapter call wins, so the list shows the animation wrapper around the plain
		// adapter.
		listView.setAdapter(animAdapter);

	}

	private void initViews() {
		listView = (ListView) findView(R.id.lv_listview);
		searchIcon = (ImageView) findView(R.id.img_title_right);
		findView(R.id.line);
		refreshLayout = (RefreshLayout) findView(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		refreshLayout.setDistanceToTriggerSync(200);
		refreshLayout.setProgressBackgroundColorSchemeResource(R.color.drak);
		refreshLayout.setSize(0);
		// Only the search icon is wired here; the share buttons report through the listener handed
		// to SharePopup.
		searchIcon.setOnClickListener(this);
	}

	private void dimBackground() {
		// Dims the host activity's window while the popup is open; the dismiss listener restores
		// full opacity.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.7f;
		getActivity().getWindow().setAttributes(lp);
	}

	private void restoreBackground() {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 1f;
		getActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wx:
			dismissSharePopup();
			// The share buttons read videos.get(selectedPosition), so the list must not shrink
			// between onShareClick and the click.
			WeChatShare.getInstance(getActivity()).shareVideoToSession(getActivity(), videos.get(selectedPosition), shareIcon);
			break;
		case R.id.btn_wx_comments:
			dismissSharePopup();
			WeChatShare.getInstance(getActivity()).shareVideoToTimeline(getActivity(), videos.get(selectedPosition), shareIcon);
			break;
		case R.id.btn_sina:
			dismissSharePopup();
			// This cast needs the fragment to sit in a MainActivity, which provides both sharing
			// methods used below.
			MainActivity activity = (MainActivity) getActivity();
			// An empty icon URL shares the row's icon view as the image; otherwise the URL is
			// passed on.
			if (videos.get(selectedPosition).getShareicon().equals("")) {
				activity.shareViewImage(videos.get(selectedPosition).getSharecontent(), videos.get(selectedPosition).getShareurl(), shareIcon);
			} else {
				activity.shareWithImageUrl(videos.get(selectedPosition).getSharecontent(), videos.get(selectedPosition).getShareurl(), videos.get(selectedPosition).getShareicon());
			}
			break;
		case R.id.img_title_right:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
		ViewInjector.inject(rootView);
		// Views are looked up before initAdapter, which needs the list view.
		initViews();
		initAdapter();
		// Posting defers starting the refresh spinner until the view is attached. The Thread
		// serves only as a Runnable and is never started.
		refreshLayout.post(new Thread(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				onRefresh();
			}
		}));
		return rootView;
	}

	@Override
	public void onLoad() {
		isRefresh = false;
		// On the first load-more, the counter goes from 1 to 2.
		loadPage(++page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		isRefresh = true;
		loadPage(page);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onShareClick(int position, ImageView icon) {
		selectedPosition = position;
		shareIcon = icon;
		this.showSharePopup();
	}

	private void showSharePopup() {
		// A new popup is built on each tap and centered on the fragment's root view.
		sharePopup = new SharePopup(getActivity(), this);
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
		// Does nothing if no popup exists yet or the popup is already closed.
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
	}



}
