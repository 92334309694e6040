/*
 * Lists the user's play records in pages, opens a record's detail screen, and deletes either
 * selected records or all of them from an edit mode. onRefresh and onLoadMore call loadPage;
 * replies to page loads and deletes both reach onSuccess and onError and are told apart by the
 * action string. Page 1 replaces the records list in place, and later pages are appended through
 * the adapter. The title button or the back key toggles edit mode: the bottom bar fades, and the
 * adapter's mode changes only when the fade ends. Deletions go through deleteRecords, which stores
 * the list sent so that the success reply can remove exactly those records.
 */
package com.privavex.app.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter.PlayRecordAdapter;
import com.privavex.app.api.PlayRecordApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.callback.ResultListener;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.PlayRecord;
import com.privavex.app.newentity.ResponseResult;
import com.privavex.app.refresh.OnLoadMoreListener;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.ui.newactivity.NormalVideoDetailActivity;
import com.privavex.app.ui.newactivity.VRVideoDetailActivity;
import com.privavex.app.util.ListMode;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class PlayRecordActivity extends BaseActivity implements View.OnClickListener, ResultListener<List<PlayRecord>>, HttpRequest.ResultCallback, OnRefreshListener, OnLoadMoreListener {

    private TextView titleView;
    private TextView editButton;

    private Button deleteButton;
    private Button deleteAllButton;
    private ImageView backView;
    private ListView listView;
    private View bottomView;
    private PlayRecordAdapter adapter;
    /**
     * The adapter is built over this list; selectedRecords holds the last list sent for deletion,
     * and onSuccess removes those entries from records.
     */
    private List<PlayRecord> records = new ArrayList<PlayRecord>();
    private List<PlayRecord> selectedRecords = new ArrayList<PlayRecord>();
    private PlayRecordApi request;
    /**
     * These strings are sent with each request and come back as the method argument of onSuccess
     * and onError.
     */
    private static final String GET_ACTION = "get";
    private static final String DELETE_ACTION = "delete";
    /**
     * Stays 0 until onRefresh sets it to 1 or a page reply overwrites it.
     */
    private int currentPage;
    private int totalPages;
    private SwipeToLoadLayout refreshLayout;

    private void startRefresh() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onResult(List<PlayRecord> recordList) {
        // An empty selection only shows a hint, and no request is sent.
        if (recordList.isEmpty()) {
            ToastUtil.getInstance(context).showShort(R.string.delete_hint);
        } else {
            deleteRecords(recordList);
        }
    }

    /**
     * Deletes every loaded record; bound to the delete-all button.
     */
    public  void deleteAllRecords() {
        if (records.isEmpty()) {
            ToastUtil.getInstance(context).showShort(R.string.delete_hint);
        } else {
            deleteRecords(records);
        }
    }

    private void deleteRecords(List<PlayRecord> recordList) {
        if (request == null) {
            request = new PlayRecordApi();
        }
        // When deleteAllRecords passes records itself, selectedRecords becomes that same list, so
        // the removeAll in onSuccess empties it.
        selectedRecords = recordList;
        request.cancelPlayRecord(context, DELETE_ACTION, App.getUserSign(),
                recordList, this);
    }

    private void loadPage(int page) {
        if (request == null) {
            request = new PlayRecordApi();
        }
        request.getPlayRecords(context, GET_ACTION, "" + page,
                App.getUserSign(), this);
    }

    @Override
    public void onError(String method, String message) {
        // Re-binds the current list, which onRefresh may already have emptied, so the rows match
        // it after a failure.
        adapter.setRecords(records);
        // Each indicator is checked and cleared on its own, unlike a single either-or reset, so
        // neither can stay stuck.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.setLoadingMore(false);
        }
        // Both branches show the server message, whichever request failed.
        if (method.equals(GET_ACTION)) {
            ToastUtil.getInstance(context).showShort(message);
        } else {
            ToastUtil.getInstance(context).showShort(message);
        }
    }

    @Override
    public void onSuccess(String method, Object object) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.setLoadingMore(false);
        }
        // GET_ACTION marks a page reply; any other method is handled as a delete reply whose
        // object is a message string.
        if (method.equals(GET_ACTION)) {
            ResponseResult result = (ResponseResult) object;
            currentPage = result.getPage();
            totalPages = result.getPages();
            // For example, page 3 of 3 disables load-more, while page 1 of 3 keeps it enabled.
            if (currentPage >= totalPages) {
                refreshLayout.setLoadMoreEnabled(false);
            } else {
                refreshLayout.setLoadMoreEnabled(true);
            }
            List<PlayRecord> records11 = (List<PlayRecord>) result.getDatas();
            // Page 1 refills the shared list and re-binds it; any other page goes to the adapter
            // as a separate list.
            if (currentPage == 1) {
                records.clear();
                records.addAll(records11);
                adapter.setRecords(records);
            } else {
                adapter.addRecords(records11);
            }
        } else {
            ToastUtil.getInstance(context).showShort((String) object);
            // Removal uses equals on the stored objects, then the adapter's selection is cleared
            // so no removed record stays selected.
            records.removeAll(selectedRecords);
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    public void exitEditMode() {
        // The mode switch and the hiding run only when the 300 ms fade ends, so the adapter stays
        // in Editor mode while the bar fades.
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(bottomView, "alpha", 1f, 0f)
                .setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomView.setVisibility(View.GONE);
                editButton.setText("编辑");
                adapter.setMode(ListMode.Normal);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes records directly.
                PlayRecord playRecord = records.get(position);
                switch (adapter.getMode()) {
                    case Editor:
                        adapter.toggleSelection(playRecord);
                        break;
                    case Normal:
                        // A type of "1" opens the normal detail screen and any other value opens
                        // the VR one; both get the record's cataId and vId extras.
                        if (playRecord.getVideosType().equals("1")) {
                            startActivity(new Intent(PlayRecordActivity.this,
                                    NormalVideoDetailActivity.class)
                                    .putExtra("cataId",
                                            playRecord.getCataId())
                                    .putExtra("vId",
                                            playRecord.getVId()));
                        } else {
                            startActivity(new Intent(PlayRecordActivity.this,
                                    VRVideoDetailActivity.class)
                                    .putExtra("cataId",
                                            playRecord.getCataId())
                                    .putExtra("vId",
                                            playRecord.getVId()));
                        }
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Load-more starts only when the list is idle, the final row is visible, more
                    // pages exist and no request is running. For example, with 10 rows the last
                    // visible position must be 9.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)
                            && currentPage < totalPages
                            && !refreshLayout.isRefreshing()
                            && !refreshLayout.isLoadingMore()) {
                        refreshLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initViews() {
        refreshLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        backView = (ImageView) findView(R.id.img_title_left);
        editButton = (TextView) findView(R.id.tv_title_right);
        titleView = (TextView) findView(R.id.tv_title_middle);
        deleteAllButton = (Button) findView(R.id.btnDeleteAll);
        deleteButton = (Button) findView(R.id.btnDelete);
        listView = (ListView) findView(R.id.swipe_target);
        bottomView = findView(R.id.rlBottomView);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        titleView.setText(R.string.play_recode);
        backView.setImageResource(R.drawable.icon_new_back);
        editButton.setVisibility(View.VISIBLE);
        editButton.setTextColor(getResources().getColor(R.color.base_text));
        // The adapter receives the same records list that this activity clears and refills.
        adapter = new PlayRecordAdapter(this, records, this);
        listView.setAdapter(adapter);
        // The divider height is in pixels.
        listView.setDividerHeight(30);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                // The choice follows the adapter's current mode, which changes only at the end of
                // each fade, so a tap during a fade still sees the old mode.
                switch (adapter.getMode()) {
                    case Editor:
                        exitEditMode();
                        break;
                    case Normal:
                        enterEditMode();
                        break;
                }
                break;
            case R.id.btnDeleteAll:
                deleteAllRecords();
                break;
            case R.id.btnDelete:
                // Handing the selection to onResult is left to the adapter; onResult sends a
                // delete request or shows a hint if the selection is empty.
                adapter.deliverSelection();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout
                .activity_watch_later, null);
        setContentView(rootView);
        ViewInjector.inject(rootView);
        initViews();
        bindListeners();
        // Runs after initViews and bindListeners so that refreshLayout and its listeners are set.
        startRefresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, Back only leaves edit mode and consumes the key; in normal mode it falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (adapter.getMode()) {
                case Editor:
                    exitEditMode();
                    return true;
                case Normal:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadMore() {
        loadPage(currentPage + 1);
    }

    @Override
    public void onRefresh() {
        // The local list is cleared, and the rows with it, before the reply comes. onError puts
        // the now-empty list back into the adapter.
        currentPage = 1;
        records.clear();
        adapter.notifyDataSetChanged();
        loadPage(currentPage);
    }

    public void enterEditMode() {
        // The bar is made visible first so the alpha fade from 0 to 1 can be seen.
        bottomView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(bottomView, "alpha", 0f, 1f)
                .setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                editButton.setText("取消");
                // Editor mode starts only after the fade-in ends, so taps on rows during the fade
                // still open detail screens.
                adapter.setMode(ListMode.Editor);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }
}
