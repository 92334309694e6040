/*
 * Lists the user's purchase records in a pull-to-refresh, load-more list and lets the user switch
 * to an edit mode to pick records for deletion. Pages come from VideoCollectionTask.fetchBuyList
 * under the "get" tag, and the reply arrives in onSuccess or onError. Page 1 replaces the list,
 * later pages are appended, and the server's page counters decide whether more can load. The
 * title's right text toggles edit mode with a fade of the bottom bar, and the mode changes only
 * when the fade ends. The adapter reports chosen records through onResult, and the delete-all
 * button selects every loaded record.
 */
package com.privavex.app.ui.newactivity;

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
import com.privavex.app.adapter2.BuyRecordAdapter;
import com.privavex.app.api.VideoCollectionTask;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.callback.ResultListener;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.BuyRecord;
import com.privavex.app.newentity.ResponseResult;
import com.privavex.app.refresh.OnLoadMoreListener;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.util.ListMode;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class BuyRecordsActivity extends BaseActivity implements View.OnClickListener, ResultListener<List<BuyRecord>>, HttpRequest.ResultCallback, OnRefreshListener, OnLoadMoreListener {

    /**
     * Request tag for page fetches; onSuccess and onError treat every other tag as a delete reply.
     */
    private static final String GET_TAG = "get";
    private static final String DELETE_TAG = "delete";
    private SwipeToLoadLayout swipeLayout;
    private ImageView backImage;
    private TextView titleText;
    private TextView rightText;
    private ListView listView;
    private View bottomView;
    private Button deleteButton, deleteAllButton;
    private BuyRecordAdapter adapter;
    /**
     * Holds the loaded records and is passed to the adapter when it is built; item clicks index
     * into it by list position, and a delete reply removes the selected records from it.
     */
    private List<BuyRecord> records = new ArrayList<>();
    /**
     * Records chosen for deletion; setSelectedRecords replaces this list rather than merging into
     * it.
     */
    private List<BuyRecord> selectedRecords = new ArrayList<>();
    private VideoCollectionTask requestTask;
    /**
     * Page numbers as the server reported them in the last successful fetch. Both start at 0, so
     * the scroll listener's currentPage < totalPages check fails until the first page arrives.
     */
    private int currentPage, totalPages;

    /**
     * Posting delays the call until the layout has been attached, which happens after onCreate
     * returns.
     */
    private void refreshOnStart() {
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onResult(List<BuyRecord> datas) {
        // An empty selection from the adapter only shows the hint; a non-empty one replaces the
        // current selection.
        if (datas.isEmpty()) {
            ToastUtil.getInstance(context).showShort(R.string.delete_hint);
        } else {
            setSelectedRecords(datas);
        }
    }

    /**
     * Handles "delete all": every loaded record becomes the selection, or
     * the hint shows when nothing is loaded.
     */
    public void selectAllRecords() {
        if (records.isEmpty()) {
            ToastUtil.getInstance(context).showShort(R.string.delete_hint);
        } else {
            setSelectedRecords(records);
        }
    }

    /**
     * Stores the given list itself rather than a copy, so later changes made through the caller's
     * reference show up here; the request task is created on first use.
     */
    private void setSelectedRecords(List<BuyRecord> selectRecords) {
        if (requestTask == null) {
            requestTask = new VideoCollectionTask();
        }
        this.selectedRecords = selectRecords;
    }

    private void loadPage(int page) {

        if (requestTask == null) {
            requestTask = new VideoCollectionTask();
        }
        // The page number is sent as a string, and the reply is delivered to this activity's
        // onSuccess or onError under GET_TAG.
        requestTask.fetchBuyList(context, GET_TAG, "" + page, App.getUserSign(), this);
    }

    @Override
    public void onError(String tag, String msg) {
        // Re-sets the adapter to the loaded records before the tag is checked, so this happens for
        // fetch and delete errors alike.
        adapter.setRecords(records);
        if (tag.equals(GET_TAG)) {
            ToastUtil.getInstance(context).showShort(msg);
            // Both indicators are cleared because either a refresh or a load-more may have started
            // this fetch.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            if (swipeLayout.isLoadingMore()) {
                swipeLayout.setLoadingMore(false);
            }
        } else {
            ToastUtil.getInstance(context).showShort(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (tag.equals(GET_TAG)) {
            ResponseResult responseContent = (ResponseResult) data;
            currentPage = responseContent.getPage();
            totalPages = responseContent.getPages();
            // Load-more stays enabled only while pages remain; for example, page 3 of 3 disables
            // it and page 2 of 3 enables it.
            if (currentPage >= totalPages) {
                swipeLayout.setLoadMoreEnabled(false);
            } else {
                swipeLayout.setLoadMoreEnabled(true);
            }
            List<BuyRecord> datas = (List<BuyRecord>) responseContent.getDatas();
            // Page 1 means the list is rebuilt from scratch; any later page is appended through
            // the adapter.
            if (currentPage == 1) {
                records.clear();
                records.addAll(datas);
                adapter.setRecords(records);
            } else {
                adapter.addRecords(datas);
            }
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            if (swipeLayout.isLoadingMore()) {
                swipeLayout.setLoadingMore(false);
            }
        } else {
            // Any tag other than GET_TAG is handled as a delete reply whose data is cast to a
            // message string; the selected records are then dropped from records and the adapter's
            // selection is cleared.
            ToastUtil.getInstance(context).showShort((String) data);
            records.removeAll(selectedRecords);
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Fades the bottom delete bar out over 300 ms. Only at the end of the fade does it hide the
     * bar, reset the right text and return the adapter to normal mode, so taps during the fade
     * still act in editor mode.
     */
    public void exitEditMode() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomView, "alpha", 1f, 0f)
                .setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                bottomView.setVisibility(View.GONE);
                rightText.setText("编辑");
                adapter.setMode(ListMode.Normal);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
        });
        animator.start();
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The clicked position is looked up in records, so it must line up with the
                // adapter's rows.
                BuyRecord record = records.get(position);
                ListMode listMode = adapter.getMode();
                switch (listMode) {
                    case Editor:
                        adapter.toggleSelection(record);
                        break;
                    case Normal:
                        // Video type "1" opens the normal video detail and every other type opens
                        // the VR detail; both receive cataId and vId.
                        if (record.getVideosType().equals("1")) {
                            startActivity(new Intent(BuyRecordsActivity.this, NormalVideoDetailActivity.class)
                                    .putExtra("cataId", record.getCataId())
                                    .putExtra("vId", record.getvId()));
                        } else {
                            startActivity(new Intent(BuyRecordsActivity.this, VRVideoDetailActivity.class)
                                    .putExtra("cataId", record.getCataId())
                                    .putExtra("vId", record.getvId()));
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        listView
                .setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        // When scrolling stops with the last row visible, this starts a load-more
                        // only if pages remain and neither a refresh nor a load-more is running;
                        // for example, at page 1 of 4 it triggers, and at page 4 of 4 it does not.
                        if (scrollState == SCROLL_STATE_IDLE) {
                            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                if (currentPage < totalPages) {
                                    if (!swipeLayout.isRefreshing() && !swipeLayout.isLoadingMore()) {
                                        swipeLayout.setLoadingMore(true);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                    }
                });

    }

    private void initViews() {
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        backImage = (ImageView) findView(R.id.img_title_left);
        rightText = (TextView) findView(R.id.tv_title_right);
        titleText = (TextView) findView(R.id.tv_title_middle);
        deleteAllButton = (Button) findView(R.id.btnDeleteAll);
        deleteButton = (Button) findView(R.id.btnDelete);
        listView = (ListView) findView(R.id.swipe_target);
        bottomView = findView(R.id.rlBottomView);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        titleText.setText(R.string.buy_record);
        backImage.setImageResource(R.drawable.icon_new_back);
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(getResources().getColor(R.color.base_text));
        // The activity is also passed as the adapter's listener, in keeping with its
        // ResultListener role, which receives selections in onResult.
        adapter = new BuyRecordAdapter(this, records, this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(30);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                // The right text works as a toggle: in editor mode it leaves edit mode, and in
                // normal mode it enters it.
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
                selectAllRecords();
                break;
            case R.id.btnDelete:
                adapter.submitSelection();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is inflated explicitly so that ViewInjector can be given it; initViews
        // still looks up each field through findView.
        View viewRoot = LayoutInflater.from(this).inflate(
                R.layout.activity_watch_later, null);
        setContentView(viewRoot);
        ViewInjector.inject(viewRoot);
        initViews();
        // Listeners are bound only after initViews has assigned the views, and the first refresh
        // is posted last.
        bindListeners();
        refreshOnStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In editor mode, back leaves edit mode and consumes the key; in normal mode, the key
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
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
        // Requests the page after the last one loaded, for example page 3 after page 2;
        // currentPage itself changes only when the reply arrives.
        int targetPage = currentPage + 1;
        loadPage(targetPage);

    }

    @Override
    public void onRefresh() {
        // currentPage is set to 1 at once; the page number in the reply then decides whether the
        // list is replaced or appended.
        currentPage = 1;
        loadPage(currentPage);
    }

    /**
     * Shows the bar and fades it in from alpha 0 over 300 ms; the adapter switches to editor mode
     * and the right text changes only at the end of the fade.
     */
    public void enterEditMode() {
        bottomView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomView, "alpha", 0f, 1f)
                .setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                rightText.setText("取消");
                adapter.setMode(ListMode.Editor);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
        });
        animator.start();
    }

}
