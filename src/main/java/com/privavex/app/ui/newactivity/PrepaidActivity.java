/*
 * Shows the user's consume records in a paged RecyclerView. A refresh requests page 1 and replaces
 * the items, and a load-more requests currentPage + 1 and appends them. The page and pages values
 * in each response decide whether load-more stays enabled. The first load starts by setting the
 * layout to refreshing after it is attached, and that refreshing flag is what onSuccess and
 * onError use to tell a refresh from a load-more.
 */
package com.privavex.app.ui.newactivity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter2.PrepaidRecordAdapter;
import com.privavex.app.api.GiftConsumeApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.ResponseResult;
import com.privavex.app.header.AdapterObserver;
import com.privavex.app.refresh.OnLoadMoreListener;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.util.ToastUtil;

import java.util.Collection;

public class PrepaidActivity extends BaseActivity implements HttpRequest.ResultCallback, OnRefreshListener,
		OnLoadMoreListener {
	private PrepaidRecordAdapter adapter;
	private LinearLayoutManager layoutManager;
	private TextView titleView;
	/**
	 * totalPages starts at 0, so the scroll check cannot start a load-more before the first
	 * response arrives.
	 */
	private int currentPage = 1, totalPages;
	private SwipeToLoadLayout refreshLayout;
	private ImageView backButton;
	private GiftConsumeApi presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepaid);
		initViews();
		bindEvents();
		autoRefresh();
	}

	private void initViews() {
		backButton = (ImageView) findView(R.id.img_title_left);
		backButton.setImageResource(R.drawable.icon_new_back);
		titleView = (TextView) findView(R.id.tv_title_middle);
		titleView.setText(R.string.consume_record);
		refreshLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		RecyclerView recyclerView = (RecyclerView) findView(R.id.swipe_target);
		adapter = new PrepaidRecordAdapter();
		recyclerView.setAdapter(adapter);
		// Portrait gives a vertical list and any other orientation a horizontal one.
		int orientation = listOrientation(getResources().getConfiguration().orientation);
		layoutManager = new LinearLayoutManager(this, orientation, false);
		recyclerView.setLayoutManager(layoutManager);
		final AdapterObserver observer = new AdapterObserver(adapter);
		recyclerView.addItemDecoration(observer);
		// Each full adapter change is forwarded to the AdapterObserver that is also installed as
		// an item decoration.
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				observer.onChanged();
			}
		});
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// More is loaded only when scrolling stops, pages remain, load-more is enabled and
				// neither a refresh nor a load-more runs.
				if ((newState == RecyclerView.SCROLL_STATE_IDLE && currentPage < totalPages)
						&& refreshLayout.isLoadMoreEnabled() && !refreshLayout.isRefreshing() && !refreshLayout.isLoadingMore()) {
					// Setting load-more on the layout is what leads to onLoadMore and the next
					// page request.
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
				PrepaidActivity.this.finish();
			}
		});
	}

	private int listOrientation(int index) {
		return index == Configuration.ORIENTATION_PORTRAIT ? LinearLayoutManager.VERTICAL
				: LinearLayoutManager.HORIZONTAL;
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

	private void loadPage(int page) {
		// The API object is created on first use and then reused for every page.
		if (presenter == null)
			presenter = new GiftConsumeApi();
		presenter.getGiftConsumeList(this, page, App.getUserSign(), this);
	}

	@Override
	public void onError(String tag, String msg) {
		ToastUtil.getInstance(this).showShort(msg);
		// Only the indicator that is currently active is cleared, so a failed refresh or load-more
		// can be retried.
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		} else {
			refreshLayout.setLoadingMore(false);
		}
	}

	@Override
	public void onSuccess(String tag, Object data) {
		ResponseResult result = (ResponseResult) data;
		// The page numbers come from the response rather than the requested page, so currentPage
		// follows what actually loaded.
		currentPage = result.getPage();
		totalPages = result.getPages();
		// A refresh replaces the list and a load-more appends to it.
		if (refreshLayout.isRefreshing()) {
			adapter.replaceItems((Collection) result.getDatas());
			refreshLayout.setRefreshing(false);
		} else {
			adapter.addItems((Collection) result.getDatas());
			refreshLayout.setLoadingMore(false);
		}
		// For example, page 3 of 3 disables load-more, while page 2 of 3 enables it.
		if (currentPage >= totalPages) {
			refreshLayout.setLoadMoreEnabled(false);
		} else {
			refreshLayout.setLoadMoreEnabled(true);
		}
	}

	private void autoRefresh() {
		// Posting delays setRefreshing until the layout has been attached and measured.
		refreshLayout.post(new Runnable() {
			@Override public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
	}

	private boolean canLoadMore() {
		int lastPosition = layoutManager.findLastVisibleItemPosition();
		int total = layoutManager.getItemCount();
		// True when fewer than 5 items remain past the last visible one, e.g. total 20 and last 16 gives 4.
		return total - lastPosition < 5;
	}

}
