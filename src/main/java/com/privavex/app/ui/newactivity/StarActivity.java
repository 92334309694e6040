/*
 * Shows a two-column grid of stars with pull-to-refresh and paging through StarListRequest. A
 * refresh requests page 1 and replaces the stars; a load-more requests currentPage + 1 and
 * appends. The layout's refreshing state picks between the two. Unlike the consume list, onSuccess
 * never toggles load-more; the scroll listener's currentPage < totalPages check is the only page
 * limit. onLeave cancels any request in flight.
 */
package com.privavex.app.ui.newactivity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.adapter2.StarAdapter;
import com.privavex.app.api.StarListRequest;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.ResponseResult;
import com.privavex.app.refresh.OnLoadMoreListener;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.widget.GridDividerItemDecoration;

import java.util.List;

public class StarActivity extends BaseActivity implements HttpRequest.ResultCallback, OnRefreshListener, OnLoadMoreListener {
	private RecyclerView recyclerView;
	/**
	 * totalPages stays 0 until the first response, which keeps the scroll listener from loading
	 * more before then.
	 */
	private int currentPage = 1, totalPages;
	private SwipeToLoadLayout refreshLayout;
	private StarAdapter adapter;
	private StarListRequest presenter;
	private GridLayoutManager layoutManager;
	private TextView titleView;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star);
		initViews();
		bindEvents();
		startRefresh();
	}

	private void initViews() {
		backButton = (ImageView) findView(R.id.img_title_left);
		backButton.setImageResource(R.drawable.icon_new_back);
		titleView = (TextView) findView(R.id.tv_title_middle);
		titleView.setText(R.string.star);
		refreshLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findView(R.id.swipe_target);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		adapter = new StarAdapter();
		// Two columns per row.
		layoutManager = new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(layoutManager);
		// Adds a spacing of 30 drawn in transparent color between grid cells.
		recyclerView.addItemDecoration(new GridDividerItemDecoration(this,
				30, getResources().getColor(R.color.transparent), true));
		recyclerView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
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
	}

	private void bindEvents() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StarActivity.this.finish();
			}
		});
	}

	/**
	 * Sets the layout to refreshing once it has been attached; onSuccess reads that flag to
	 * replace rather than append.
	 */
	private void startRefresh() {
		refreshLayout.post(new Runnable() {
			@Override public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
	}

	@Override
	public void onLoadMore() {
		loadPage(currentPage + 1);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		loadPage(currentPage);
	}

	@Override
	protected void onLeave() {
		if (presenter != null) {
			presenter.cancel();
		}
	}

	/**
	 * True when fewer than 5 items lie past the last visible one; for example, a total of 40 with
	 * the last visible at 37 gives 3.
	 */
	private boolean canLoadMore() {
		int lastPosition = layoutManager.findLastVisibleItemPosition();
		int total = layoutManager.getItemCount();
		return total - lastPosition < 5;
	}

	private void loadPage(int page) {
		if (presenter == null)
		presenter = new StarListRequest();
		// The page number is sent as a decimal string.
		presenter.loadStarList(this, page+"", this);
	}

	@Override
	public void onError(String tag, String msg) {
		ToastUtil.getInstance(this).showShort(msg);
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		} else {
			refreshLayout.setLoadingMore(false);
		}
	}

	@Override
	public void onSuccess(String tag, Object data) {
		ResponseResult result = (ResponseResult) data;
		// currentPage comes from the response, so the next load-more asks for the page after the
		// one actually returned.
		currentPage = result.getPage();
		totalPages = result.getPages();
		// A refresh replaces the grid and a load-more appends to it.
		if (refreshLayout.isRefreshing()) {
			adapter.replaceStars((List) result.getDatas());
			refreshLayout.setRefreshing(false);
		} else {
			adapter.addStars((List) result.getDatas());
			refreshLayout.setLoadingMore(false);
		}
	}
}
