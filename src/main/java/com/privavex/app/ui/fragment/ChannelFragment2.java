/*
 * Shows search results for the keywords in the host activity's intent, page by page, in a
 * pull-to-refresh list. The first page loads once, when lazyLoad finds the view built, the
 * fragment visible and nothing loaded yet. After that, onRefresh always fetches page 1 and onLoad
 * fetches the page after currentPage. Page 1 replaces the adapter's items and later pages are
 * appended.
 */
package com.privavex.app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter.ArtistSearchAdapter;
import com.privavex.app.api.VideoSearchApi;
import com.privavex.app.base.BaseLazyFragment;
import com.privavex.app.entity.Channel;
import com.privavex.app.entity.VideoInfo;
import com.privavex.app.response.VideoListResponse;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi")
public class ChannelFragment2 extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
	public static final String ARG_CHANNEL = "channel";
	private boolean viewCreated;
	private boolean loaded;
	private ListView listView;
	private Channel channel;
	private RefreshLayout refreshLayout;
	private int pageSize;

	private boolean isFirstLoad = true;
	private List<VideoInfo> videos = new ArrayList<VideoInfo>();

	private int currentPage;
	private ArtistSearchAdapter adapter;

	/**
	 * The channel travels in the fragment's arguments and is read back in onCreateView.
	 */
	public static ChannelFragment2 newInstance(Channel ch) {
		Bundle arg = new Bundle();
		arg.putSerializable(ARG_CHANNEL, ch);
		ChannelFragment2 child = new ChannelFragment2();
		child.setArguments(arg);
		return child;
	}

	private void initViews() {
		listView = (ListView) findView(R.id.lv_listview);
		refreshLayout = (RefreshLayout) findView(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		refreshLayout.setDistanceToTriggerSync(200);
		refreshLayout.setProgressBackgroundColorSchemeResource(R.color.drak);
		refreshLayout.setSize(0);
	}

	@Override
	protected void lazyLoad() {
		// visibleToUser is an inherited field. The loaded flag makes this fire at most once per
		// fragment instance.
		if (viewCreated && visibleToUser && !loaded) {
			loaded = true;
			onRefresh();
		}
	}

	/** Searches for the keywords the result screen was opened with. */
	private void loadPage(final int page) {
		// The host activity's intent must carry a "keywords" string extra.
		new VideoSearchApi().searchVideos(getActivity(), getActivity().getIntent().getStringExtra("keywords"),
				App.getUserName(), App.getUserSign(), page, new VideoSearchApi.VideoSearchCallback() {
					@Override
					public void onSuccess(VideoListResponse response) {
						currentPage = response.getPageNum();
						// Loading more stays enabled while the reported page count exceeds the
						// page just returned, for example page 1 of 4.
						refreshLayout.setLoadable(response.getPageCount() > currentPage);
						// page is the requested number, kept final for this check. Page 1 replaces
						// the list, and any other page appends.
						if (page == 1) {
							adapter.replaceItems(response.getVideos());
						} else {
							adapter.addItems(response.getVideos());
						}
						refreshLayout.setRefreshing(false);
						refreshLayout.setLoading(false);
					}

					@Override
					public void onFailure(int status, String error) {
						App.showMessage(getActivity(), status, error);
						refreshLayout.setRefreshing(false);
						refreshLayout.setLoading(false);
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_test, container, false);
		ViewInjector.inject(rootView);
		Bundle arg = getArguments();
		if (arg != null) {
			channel = (Channel) arg.getSerializable(ARG_CHANNEL);
		}
		initViews();
		// The adapter must exist before lazyLoad, because the search callback writes into it.
		adapter=new ArtistSearchAdapter(getActivity());
		listView.setAdapter(adapter);
		// Set just before lazyLoad, so the first load can start as soon as the fragment is also
		// visible.
		viewCreated = true;
		lazyLoad();
		return rootView;
	}

	@Override
	public void onLoad() {
		// After page 2 has loaded, this requests page 3.
		loadPage(currentPage + 1);
	}

	@Override
	public void onRefresh() {
		loadPage(1);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		System.out.println(" SearchFragment: onHiddenChanged " + hidden);
	}
}
