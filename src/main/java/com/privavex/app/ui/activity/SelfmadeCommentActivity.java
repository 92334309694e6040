/*
 * Lists comments for the item named by the "vId" and "cataId" intent extras, one page at a time,
 * and lets a logged-in user post a new one. loadComments records whether the request replaces or
 * appends, sets the page number and calls CommentListApi. Results come back through onSuccess and
 * onError, told apart by the API class's simple name, and the server's page and pages then replace
 * the local counters. Pull-to-refresh reloads page 1, while the load-more callbacks and the scroll
 * listener ask for the next page. A successful AddCommentTask reloads from page 1, and an
 * empty-state layout shows loading, empty or hidden.
 */
package com.privavex.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter2.CommentAdapter2;
import com.privavex.app.api.AddCommentTask;
import com.privavex.app.api.CommentListApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.CommentEntity;
import com.privavex.app.newentity.CommentList;
import com.privavex.app.refresh.OnLoadMoreListener;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.GridDividerItemDecoration;
import com.privavex.app.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SelfmadeCommentActivity extends BaseActivity implements
		View.OnClickListener, HttpRequest.ResultCallback, OnRefreshListener, OnLoadMoreListener,
		RefreshLayout.OnLoadListener {

	private View rootView = null;
	private LinearLayout addCommentLayout = null;
	private EditText commentInput = null;
	private Button sendButton = null;
	private ImageView backImage=null;
	private TextView titleText=null;
	private TextView rightText=null;
	private String commentText;
	private RelativeLayout emptyLayout = null;
	private TextView emptyTips = null;
	private ProgressBar emptyProgress = null;
	private RecyclerView recyclerView=null;
	private CommentAdapter2 adapter=null;
	private SwipeToLoadLayout swipeLayout=null;
	private List<CommentEntity> comments=null;
	private GridLayoutManager layoutManager;
	/**
	 * Page number, starting at 1, of the last request or server reply; 0 before the first load.
	 */
	private int page=0;
	/**
	 * Total pages reported by the server; the scroll listener stops auto-loading once page reaches
	 * it.
	 */
	private int pages=0;
	/**
	 * Remembers whether the request in flight replaces the list (true) or appends to it;
	 * onSuccess passes it on to updateComments.
	 */
	private boolean refreshing=true;
	private String vId;
	private String cataId;

	private void startRefreshing() {
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}
	@Override
	protected void onLeave() {

	}

	// returns true when the comment must not be sent
	private boolean isCommentInvalid() {
		// Starts as "invalid"; only the branch where both checks pass clears it.
		boolean flag = true;
		// Saved in commentText after trimming, so text made only of spaces counts as empty.
		commentText = commentInput.getText().toString().trim();
		if (MiscUtil.isEmpty(commentText)) {
			ToastUtil.getInstance(context).showShort(R.string.WriteComment);
		} else if (commentText.length() > 200) {
			ToastUtil.getInstance(context).showShort(
					R.string.CommentBeyondWordsLimit);
		} else {
			flag = false;
		}
		return flag;
	}
	private boolean isNearBottom(){
		// When nothing is visible this is -1, so leftCount becomes itemCount + 1; an empty list
		// gives 1 and counts as near the bottom.
		int lastVisibleItem= layoutManager.findLastVisibleItemPosition();
		int itemCount = layoutManager.getItemCount();
		// Remaining items counted from the last visible position; for example, 20 items with item
		// 16 last visible gives 4, which is under 5, so it triggers a load.
		int leftCount=itemCount-lastVisibleItem;
		return leftCount < 5;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contentofself_btn_sendcomment:
		
			// Login is checked first, so the validation toasts appear only for a logged-in user.
			if(App.user==null){
				ToastUtil.getInstance(this).showShort(getString(R.string.loginfirst));
			}else{
				if (!this.isCommentInvalid()) { // 有效
					this.sendComment();
				}
			}
		
			break;
		case R.id.img_other_title_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = LayoutInflater.from(this).inflate(R.layout.activity_ordinarycomments, null);
		setContentView(rootView);
		ViewInjector.inject(rootView);
		initViews();
		if (getIntent() != null) {
			
			vId= getIntent().getStringExtra("vId");
			cataId= getIntent().getStringExtra("cataId");
			// Asks for page 1, then shows the loading placeholder until onSuccess or onError
			// switches it to state 1 or 2.
			this.loadComments(true);
			this.showCommentState(0);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the activity loses the foreground.
		this.hideKeyboard();
	}

	/**
	 * State 0 shows the placeholder with "loading" and a spinner, 1 shows it with "no comments"
	 * and no spinner, and 2 or any other value hides it.
	 */
	private void showCommentState(int i) {
		switch (i) {
		case 0:
			emptyLayout.setVisibility(View.VISIBLE);
			emptyTips.setText(R.string.loading);
			emptyProgress.setVisibility(View.VISIBLE);
			break;
		case 1:
			emptyLayout.setVisibility(View.VISIBLE);
			emptyTips.setText(R.string.no_comments);
			emptyProgress.setVisibility(View.GONE);
			break;
		case 2:
			emptyLayout.setVisibility(View.GONE);
			emptyTips.setText(R.string.no_comments);
			emptyProgress.setVisibility(View.VISIBLE);
			break;
		default:
			emptyLayout.setVisibility(View.GONE);
			emptyTips.setText(R.string.loading);
			emptyProgress.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void initViews() {
		backImage=(ImageView) findView(R.id.img_other_title_left);
		rightText=(TextView) findView(R.id.tv_other_title_right);
		titleText=(TextView) findView(R.id.tv_other_title_middle);
		
		swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findView(R.id.swipe_target);
		addCommentLayout = (LinearLayout) findView(R.id.contentofself_addcomment);
		commentInput = (EditText) findView(R.id.contentofself_edittext_comme);
		sendButton = (Button) findView(R.id.contentofself_btn_sendcomment);
		emptyLayout = (RelativeLayout) findView(R.id.contentofself_empty_layout);
		emptyTips = (TextView) findView(R.id.contentofself_empty_tips);
		emptyProgress = (ProgressBar) findView(R.id.contentofself_empty_progress);
		backImage.setOnClickListener(this);
		backImage.setImageResource(R.drawable.icon_new_back);
		rightText.setVisibility(View.GONE);
		titleText.setText(R.string.hotComment);
		
		sendButton.setOnClickListener(this);
		
		comments=new ArrayList<>();
		adapter=new CommentAdapter2(this, comments);
		swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findView(R.id.swipe_target);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		
		// A grid with one span lays the comments out as a single column.
		layoutManager = new GridLayoutManager(this, 1);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new GridDividerItemDecoration(this, 30, getResources().getColor(R.color.transparent),true));
		recyclerView.setAdapter(adapter);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Auto-loading is only checked once scrolling has stopped.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// All pages loaded, for example page 3 of 3, so nothing more is requested.
					if (page>=pages) {
						return;
					}
					// Skips the check while a refresh or load-more is already running, so a second
					// request does not overlap it.
					if(swipeLayout.isLoadMoreEnabled()&&!swipeLayout.isRefreshing()&&!swipeLayout.isLoadingMore()){
						if (isNearBottom()) {
							swipeLayout.setLoadingMore(true);
						}
					}
				}
			}
		});
	

	}

	
	private void hideKeyboard(){
		InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The input's window token is used, since no view may hold focus here (onPause).
		imm.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onLoadMore() {
		// Both load-more callbacks append the next page rather than replacing the list.
		this.loadComments(false);
	}

	@Override
	public void onLoad() {
		this.loadComments(false);
	}


	@Override
	public void onError(String tag, String message) {
		ToastUtil.getInstance(this).showShort(message);
		// Both indicators are stopped because either kind of request may have failed.
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
		// An append had already advanced page in loadComments, so it is stepped back: a failed
		// load of page 3 returns to 2, and the next attempt asks for 3 again. A failed refresh
		// keeps page at 1.
		if (tag.equals(CommentListApi.class.getSimpleName()) && !refreshing) {
			page--;
		}
		// Comments already listed stay visible after an error; the "no comments" text shows only
		// when the list is empty.
		this.showCommentState(comments.isEmpty() ? 1 : 2);
	}

	@Override
	public void onRefresh() {
		this.loadComments(true);
	}

	private void updateComments(List<CommentEntity> data, boolean fromTop) {
		// A refresh clears first so that page 1 replaces the list instead of adding to it.
		if (fromTop) {
			comments.clear();
		}
		comments.addAll(data);
		adapter.notifyDataSetChanged();
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
	}
	private void loadComments(boolean fromTop) {
		// Recorded before the request so onSuccess and onError know whether it replaces or
		// appends.
		refreshing = fromTop;
		// For example, a refresh sets page to 1, and a load-more after page 2 asks for 3.
		page = refreshing ? 1 : page + 1;
		new CommentListApi().loadComments(this,vId,cataId,"" + page, this);
	}
	// 打开键盘
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(commentInput, 0);
	}	
	@Override
	public void onSuccess(String tag, Object response) {
			if (tag.equals(CommentListApi.class.getSimpleName())) {
				CommentList commentList = (CommentList) response;
				List<CommentEntity> cEntities = commentList.getDatas();
				// The server's page and pages overwrite the local counters; parseInt throws
				// NumberFormatException on a non-numeric value.
				page=Integer.parseInt(commentList.getPage());
				pages=Integer.parseInt(commentList.getPages());
				// An empty page shows the "no comments" placeholder only when nothing is listed.
				updateComments(cEntities, refreshing);
				showCommentState(comments.isEmpty() ? 1 : 2);

			}else if(tag.equals(AddCommentTask.class.getSimpleName())){
				// After a post succeeds, the list reloads from page 1 and the input is cleared.
				this.loadComments(true);
				commentInput.setText("");
			}
	

	}
	private void sendComment(){
		// The text is trimmed again here, matching what isCommentInvalid checked.
		new AddCommentTask().addComment(this,vId, cataId,App.getUserSign(), commentInput.getText().toString().trim(), this);
		// The keyboard is hidden as soon as the request is made, before any reply arrives.
		this.hideKeyboard();
	}
	
}
