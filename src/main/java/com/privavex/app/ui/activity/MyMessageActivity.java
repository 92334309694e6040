/*
 * Shows the signed-in user's messages in a paged list with pull-to-refresh, load-more and per-item
 * deletion. Page loads begin in onRefresh or onLoadMore, which call loadPage with page 1 or
 * currentPage + 1. Replies to page loads and to deletes both arrive at the shared onSuccess and
 * onError callbacks, which tell them apart by the method string. Whether the refresh layout is
 * still refreshing decides whether a page replaces the list or is appended, so that flag must stay
 * set until the reply comes. onDelete records the row in selectedPosition so that the delete reply
 * can remove the same row later.
 */
package com.privavex.app.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter.MessageAdapter;
import com.privavex.app.api.MessageApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.Message;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.ResponseResult;
import com.privavex.app.refresh.OnLoadMoreListener;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.widget.ListDividerDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyMessageActivity extends BaseActivity implements
        MessageAdapter.MessageDeleteListener, HttpRequest.ResultCallback, OnRefreshListener, OnLoadMoreListener {
    private ImageView backView;
    private TextView titleView;
    private MessageApi messageRequest;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MessageAdapter messageAdapter;
    /**
     * The adapter is built over this list in initViews; a refresh reply clears and refills it in
     * place and then notifies the adapter.
     */
    private List<Message> messages = new ArrayList<Message>();
    /**
     * currentPage and totalPages are overwritten by each page reply; load-more asks for
     * currentPage + 1 and is allowed only while currentPage < totalPages.
     */
    private int totalPages;
    private int currentPage = 1;
    private SwipeToLoadLayout refreshLayout;
    private static final String DELETE_ACTION = "delete";
    /**
     * Set by onDelete and read by the delete branch of onSuccess; a second delete before the first
     * reply overwrites it.
     */
    private int selectedPosition;

    /**
     * Only starts the first load. It posts setRefreshing(true) so that it
     * runs after layout, and the layout's refresh listener then calls onRefresh for page 1.
     */
    private void startRefresh() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void onLeave() {
        if (messageRequest != null)
            messageRequest.cancel();
    }

    private boolean isNearBottom() {
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        // Counts rows left below the last visible one: with 20 items and index 16 last visible, 20
        // - 16 = 4 < 5 gives true; at index 15 it is 5, so false. An empty list gives -1 from the
        // layout manager, so 0 - (-1) = 1 and the result is true.
        if ((totalItemCount - lastVisibleItem) < 5) {
            return true;
        }
        return false;
    }

    @Override
    public void onDelete(int position) {
        selectedPosition = position;
        // Only the message id is sent; the row stays in the list until onSuccess handles the
        // reply.
        messageRequest.deleteMessage(this, App.getUserSign(),
                messages.get(position).getId(),
                DELETE_ACTION, this);
    }

    private void loadPage(int page) {
        if (messageRequest == null) {
            messageRequest = new MessageApi();
        }
        // The page number is sent as a string, built by concatenation.
        messageRequest.getMessages(this, App.getUserSign(), "" + page,
                this);
    }

    @Override
    public void onError(String method, String message) {
        ToastUtil.getInstance(this).showShort(message);
        // Only one indicator is cleared: if no refresh is running, the error is taken to belong to
        // a load-more.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onSuccess(String method, Object object) {
        // A method equal to MessageApi's simple name marks a page reply; any other method is
        // handled as a delete reply whose object is a message string.
        if (MessageApi.class.getSimpleName().equals(method)) {
            ResponseResult result = (ResponseResult) object;
            currentPage = result.getPage();
            totalPages = result.getPages();
            // For example, page 2 of 3 enables load-more, while page 3 of 3 disables it.
            if (currentPage < totalPages) {
                refreshLayout.setLoadMoreEnabled(true);
            } else {
                refreshLayout.setLoadMoreEnabled(false);
            }
            // Replace versus append is decided by the refresh flag, which must be cleared only
            // after the data is applied.
            if (refreshLayout.isRefreshing()) {
                messages.clear();
                messages.addAll((Collection<Message>) result.getDatas());
                messageAdapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
            } else {
                messageAdapter.addMessages((List<Message>) result.getDatas());
                refreshLayout.setLoadingMore(false);
            }
        } else {
            // Removes by the stored position, not by id, then shows the server's message.
            messages.remove(selectedPosition);
            messageAdapter.notifyDataSetChanged();
            ToastUtil.getInstance(this).showShort((String) object);
        }
    }

    private void bindBackClick() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        backView = (ImageView) findView(R.id.img_title_left);
        backView.setImageResource(R.drawable.icon_new_back);
        titleView = (TextView) findView(R.id.tv_title_middle);
        titleView.setText(R.string.myMessage);

        refreshLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        messageAdapter = new MessageAdapter(messages);
        messageAdapter.setOnDeleteListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.transparent)));
        recyclerView.setAdapter(messageAdapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // All conditions must hold: the list is idle, more pages exist, load-more is
                // enabled, no refresh or load-more is running, and fewer than 5 rows remain below.
                // This puts the layout into the same loading-more state that onSuccess and onError
                // clear.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && currentPage < totalPages && refreshLayout.isLoadMoreEnabled() && !refreshLayout.isRefreshing() && !refreshLayout.isLoadingMore() && isNearBottom()) {
                    refreshLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star);
        initViews();
        bindBackClick();
        // Called last because refreshLayout is only assigned in initViews.
        startRefresh();
    }

    @Override
    public void onLoadMore() {
        loadPage(currentPage + 1);
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }
}
