/*
 * Shows the signed-in user's followed artists in a three-column grid with pull-to-refresh and
 * load-more paging. A refresh asks for page 1 and load-more asks for currentPage + 1, both through
 * one lazily created StarConcernListApi whose response arrives in onSuccess or onError. onSuccess
 * updates the page counters, switches load-more on or off, adds to artists, and either replaces or
 * appends the adapter contents depending on whether a refresh is running. onLeave cancels the
 * pending request.
 */
package com.privavex.app.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter2.ArtistAdapter;
import com.privavex.app.api.StarConcernListApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.Artist;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.ResponseResult;
import com.privavex.app.refresh.OnLoadMoreListener;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.widget.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyFocusActivity extends BaseActivity implements HttpRequest.ResultCallback, OnRefreshListener,OnLoadMoreListener{

	private ImageView backButton;
	private ImageView rightButton;
	private TextView titleText;
	private TextView headerText;
	private RecyclerView recyclerView;
	private SwipeToLoadLayout swipeLayout;
	private StarConcernListApi focusPresenter;
	private ArtistAdapter artistAdapter;
	private int currentPage;
	private int totalPages;
	private List<Artist> artists=new ArrayList<Artist>();

	private void startRefresh() {
		artistAdapter.reset();
		// setRefreshing is posted so it runs on a later pass of the UI thread, after onCreate
		// returns.
		swipeLayout.post(new Runnable() {
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}
	
	@Override
	protected void onLeave() {
		if(focusPresenter!=null){
			focusPresenter.cancel();
		}
	}

	@Override
	public void onError(String tag, String message) {
		ToastUtil.getInstance(this).showShort(message);
		artistAdapter.replaceArtists(artists);
		if(swipeLayout.isRefreshing()){
			swipeLayout.setRefreshing(false);
		}else{
			swipeLayout.setLoadingMore(false);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String tag, Object obj) {
		@SuppressWarnings("rawtypes")
		ResponseResult result = (ResponseResult) obj;
		currentPage = result.getPage();
		totalPages = result.getPages();
		// Load-more is turned off on the last page and turned back on otherwise.
		if(currentPage>=totalPages){
			swipeLayout.setLoadMoreEnabled(false);
		}else{
			swipeLayout.setLoadMoreEnabled(true);
		}
		List<Artist> temp=(List<Artist>) result.getDatas();
		// Page 1 starts the accumulated list over, so a refresh does not repeat earlier artists.
		if(currentPage==1){
			artists.clear();
		}
		artists.addAll(temp);
		// A refresh replaces the grid with the full list, while load-more appends only the new
		// page, such as 12 new artists from page 2 of 3.
		if(swipeLayout.isRefreshing()){
			artistAdapter.replaceArtists(artists);
			swipeLayout.setRefreshing(false);
		}else{
			artistAdapter.appendArtists(temp);
			swipeLayout.setLoadingMore(false);
		}
	}

	private void loadPage(final int page) {
		if (focusPresenter == null) {
			focusPresenter = new StarConcernListApi();
		}
		// The page number is sent as a string with the user's sign; this activity receives the
		// result.
		focusPresenter.loadStarConcerns(this, App.getUserSign(), page + "", this);
	}

	private void initViews() {
		backButton = (ImageView) findView(R.id.img_title_left);
		rightButton = (ImageView) findView(R.id.img_title_right);
		titleText = (TextView) findView(R.id.tv_title_middle);
		titleText.setText(R.string.myfocus);
		backButton.setImageResource(R.drawable.icon_new_back);
		rightButton.setVisibility(View.GONE);
		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		artistAdapter= new ArtistAdapter();

		// Three columns with a transparent divider 30 wide.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		recyclerView.addItemDecoration(new GridDividerItemDecoration(this, 30, getResources().getColor(R.color.transparent), true));
		recyclerView.setAdapter(artistAdapter);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_my_focus, null);
		setContentView(view);
		ViewInjector.inject(view);
		initViews();
		startRefresh();
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		loadPage(currentPage);
	}

	@Override
	public void onLoadMore() {
		loadPage(currentPage + 1);
	}

}
