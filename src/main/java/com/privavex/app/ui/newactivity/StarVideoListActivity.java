/*
 * Shows a one-column list of videos for a category named by the intent extras sId, cataId,
 * cataType and title. Unlike the other lists, it tracks its own isRefreshing flag to choose
 * between replacing and appending. loadVideos advances currentPage before each request, and
 * onError rolls the page back after a failed load-more. Paging totals come from the first returned
 * item. Each load builds a new StarVideoListRequest, and onStop cancels only the latest one.
 */
package com.privavex.app.ui.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.adapter2.ResourceAdapter;
import com.privavex.app.api.StarVideoListRequest;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.BaseChannelList;
import com.privavex.app.newentity.ResourseEntity;
import com.privavex.app.refresh.OnLoadMoreListener;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class StarVideoListActivity extends BaseActivity implements HttpRequest.ResultCallback, 
	OnRefreshListener, OnLoadMoreListener {
	private ImageView backButton = null;
	private TextView titleMiddle = null;
	private TextView titleRight = null;
	private List<ResourseEntity> videos = null;
	private RecyclerView recyclerView;
	/**
	 * 分页加载的布局
	 */
	private SwipeToLoadLayout refreshLayout;
	private ResourceAdapter adapter = null;
	/**
	 * Set by loadVideos: true for a first load or refresh, false for a load-more. onError and
	 * onSuccess read it later.
	 */
	private boolean isRefreshing = false;
	private int totalPages = 0;
	/**
	 * Page last requested or loaded; 0 before the first load.
	 */
	private int currentPage = 0;
	String columnTitle;
	private GridLayoutManager layoutManager;

	private View headerView;
	private StarVideoListRequest presenter;
	String sId;
	String cataId;
	String cataType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headerView = LayoutInflater.from(this).inflate(R.layout.new_activity_columninfo, null);
		ViewInjector.inject(headerView);
		setContentView(R.layout.new_activity_columninfo);
		initViews();
		Intent intent = getIntent();
		// Without an intent no request is sent and the extras stay null.
		if (intent != null) {
			sId = intent.getStringExtra("sId");
			cataId = intent.getStringExtra("cataId");
			cataType = intent.getStringExtra("cataType");
			columnTitle = intent.getStringExtra("title");
			loadVideos(true);
		}
	}

	private void initViews() {
		backButton = (ImageView) findView(R.id.img_other_title_left);
		titleMiddle = (TextView) findView(R.id.tv_other_title_middle);
		titleRight = (TextView) findView(R.id.tv_other_title_right);
		backButton.setImageResource(R.drawable.icon_new_back);
		refreshLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findView(R.id.swipe_target);
		titleRight.setVisibility(View.GONE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StarVideoListActivity.this.finish();
			}
		});
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		// A single column, so each video takes a full row.
		layoutManager = new GridLayoutManager(this, 1);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new GridDividerItemDecoration(this,
				30, getResources().getColor(R.color.transparent), true));
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// More is loaded only when scrolling has stopped, more pages remain, load-more is
				// enabled, and neither a refresh nor a load-more is running.
				if ((newState == RecyclerView.SCROLL_STATE_IDLE && currentPage < totalPages)
						&& refreshLayout.isLoadMoreEnabled() && !refreshLayout.isRefreshing() && !refreshLayout.isLoadingMore()) {
					if (canLoadMore()) {
						refreshLayout.setLoadingMore(true);
					}
				}
			}
		});
		// The adapter holds this same list, and appendVideos changes it in place before notifying.
		videos = new ArrayList<ResourseEntity>();
		adapter = new ResourceAdapter(StarVideoListActivity.this, videos);
		recyclerView.setAdapter(adapter);
	}

	private boolean canLoadMore() {
		int lastPosition = layoutManager.findLastVisibleItemPosition();
		int total = layoutManager.getItemCount();
		return total - lastPosition < 5;
	}

	/**
	 * For example, with currentPage 2 a load-more requests page 3, while a refresh always requests
	 * page 1.
	 */
	private void loadVideos(boolean isFirst) {
		isRefreshing = isFirst;
		currentPage = isFirst ? 1 : currentPage+1;
		// The presenter is replaced on every load, so only the newest request can be cancelled
		// later.
		presenter = new StarVideoListRequest(this, sId, cataId, cataType, currentPage+"", this);
	}

	@Override
	public void onError(String tag, String msg) {
		ToastUtil.getInstance(this).showShort(msg);
		// Only a failed load-more steps the page back, so for example a failed page 3 returns to 2
		// and the next load-more asks for 3 again.
		if (!isRefreshing) {
			currentPage--;
		}
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoadingMore(false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String tag, Object data) {
		List<ResourseEntity> contents = (List<ResourseEntity>) data;
		// Paging totals come from the first item's otherData, when there is one.
		if(contents.size()>0){
			BaseChannelList baseChannelList = (BaseChannelList) contents.get(0).getOtherData();
			totalPages = baseChannelList.getPages();
			currentPage = baseChannelList.getPage();
		}
		appendVideos(contents, isRefreshing);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onLoadMore() {
		loadVideos(false);
	}

	@Override
	public void onRefresh() {
		loadVideos(true);
	}

	private void appendVideos(List<ResourseEntity> contents, boolean isClean) {
		// On a refresh the old videos are dropped before the new ones are added.
		if (isClean) {
			videos.clear();
		}
		videos.addAll(contents);
		adapter.notifyDataSetChanged();
		// Both indicators are cleared, because this path serves refreshes and load-mores alike.
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoadingMore(false);
		// Load-more is enabled only while pages remain.
		refreshLayout.setLoadMoreEnabled(currentPage < totalPages);
		// The title is set again after every load from the extra read in onCreate.
		titleMiddle.setText(columnTitle);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the latest video request when the screen stops.
		presenter.cancel();
	}
}
