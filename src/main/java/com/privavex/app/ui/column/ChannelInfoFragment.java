/*
 * Shows a channel's resource list in a pull-to-refresh RecyclerView and handles following the
 * channel and sharing its items. onCreateView reads the Channel argument, builds the list, fills
 * it from the local cache keyed by channel id, and then turns on the refresh indicator. onRefresh
 * requests the column from the network, and onSuccess replaces the list with the result. The
 * adapter's callbacks send follow or unfollow requests, and a successful one triggers a fresh
 * column request. They also open the share popup, whose button clicks come back to onClick with
 * the title and StarBaseInfoEntity saved by onShareClick.
 */
package com.privavex.app.ui.column;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter2.ResourceAdapter;
import com.privavex.app.api.AddStarConcernApi;
import com.privavex.app.api.StarColumnRequest;
import com.privavex.app.api.StarUnfollowTask;
import com.privavex.app.base.BaseFragment;
import com.privavex.app.entity.Channel;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.ResourseEntity;
import com.privavex.app.newentity.StarBaseInfoEntity;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.ui.newactivity.ChannelDetailActivity;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.ResourceLoader;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.util.WeChatShare;
import com.privavex.app.widget.ListDividerDecoration;
import com.privavex.app.widget.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfoFragment extends BaseFragment implements
        View.OnClickListener, HttpRequest.ResultCallback,
        ResourceAdapter.ActionListener, OnRefreshListener {
    public static final String KEY_IS_LOAD = "isload";
    private RelativeLayout titleLayout;
    private ResourceAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout refreshLayout;
    private GridLayoutManager gridLayoutManager;
    private SharePopupWindow sharePopup;
    /**
     * Channel passed through newInstance; its cata id becomes channelId, and its name is the share
     * subject for the shared_sina_img button.
     */
    private Channel channel;
    public static final String KEY_CHANNEL = "channel";
    private StarBaseInfoEntity starInfo;
    /**
     * Sent as a string with every column, follow and unfollow request, and used in the cache key;
     * the default 1 is overwritten in onCreateView before any request is made.
     */
    private int channelId = 1;
    /**
     * The same list instance is handed to the adapter in initViews and is only cleared and
     * refilled in place until onDetach, so notifyDataSetChanged always reflects what the adapter
     * holds.
     */
    private List<ResourseEntity> resources = null;
    private boolean viewCreated, dataRequested;
    private boolean loadMore = false;
    private String shareTitle = "";

    /**
     * Stores the channel as a Serializable argument so onCreateView can read it back; onCreateView
     * dereferences that argument without a null check, so the fragment needs it set.
     */
    public static ChannelInfoFragment newInstance(Channel channel) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_CHANNEL, channel);
        ChannelInfoFragment fragment = new ChannelInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void dismissSharePopup() {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    /**
     * Follows or unfollows the channel for the current user: "0" sends an add-concern request and
     * any other value sends an unfollow request, both answered through onSuccess or onError.
     * Nothing is sent when App.user is null or when App.checkLogin returns true.
     */
    @Override
    public void onFocusClick(View v, String focus) {
        LogUtil.log(shareTitle);
        if (App.user == null) {
            return;
        }
        if (App.checkLogin(getContext())) {
            return;
        }
        if (focus.equals("0")) {
            new AddStarConcernApi().addStarConcern(getContext(), channelId
                    + "", App.getUserSign(), this);
        } else {
            new StarUnfollowTask().unfollowStar(getContext(), channelId + "",
                    App.getUserSign(), this);
        }
    }

    /**
     * Starts the network fetch of the column and shows the refresh indicator; the reply lands in
     * onSuccess under the task name "GetStarColumnInfoTask".
     */
    private void requestColumnInfo(boolean loadMore) {
        new StarColumnRequest().loadStarColumn(getContext(), channelId + "",
                App.getUserSign(), this);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Handles a failure from any task by showing the error text and stopping the indicator; the
     * null check covers replies that arrive after onDetach cleared the layout.
     */
    @Override
    public void onError(String task, String error) {
        ToastUtil.getInstance(App.getContext()).showShort(error);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(String task, Object data) {
        // Task names are matched exactly, and replies under any other name are ignored.
        if (task.equals("GetStarColumnInfoTask")) {
            showResources((List<ResourseEntity>) data, loadMore);
        } else if (task.equals("New_AddFoucsTask")
                || task.equals("New_RemoveFoucsTask")) {
            // Re-fetches the column after a follow change so the list shows the new state; unlike
            // requestColumnInfo, this does not turn the indicator on.
            new StarColumnRequest().loadStarColumn(getContext(), channelId + "",
                    App.getUserSign(), this);
            // Follow replies carry their message text as data, so the cast to String relies on
            // that.
            ToastUtil.getInstance(App.getContext()).showShort((String) data);
        }
    }

    /**
     * Must run after initViews, which creates resources and adapter. The cache key is the request
     * class's simple name plus the id, so channel 12 gives "StarColumnRequest12"; a null result
     * leaves the list empty.
     */
    private void loadCachedData() {
        List<ResourseEntity> resources = ResourceLoader.loadStarColumns(
                getContext(),
                StarColumnRequest.class.getSimpleName() + channelId);
        if (resources != null) {
            // Appends instead of replacing, so cached items stay on screen until the first network
            // reply clears them.
            this.resources.addAll(resources);
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findView(R.id.columninfo_title);
        titleLayout.setVisibility(View.GONE);
        refreshLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        refreshLayout.setOnRefreshListener(this);
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Replaces the grid manager set on the line above, so items lay out as a single vertical
        // list while gridLayoutManager is kept only for onDetach.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1, 10,
                getResources().getColor(R.color.transparent)));
        resources = new ArrayList<>();
        adapter = new ResourceAdapter(getContext(), resources);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);
        // Passes the channel id to the adapter under the key "sId".
        Bundle extras = new Bundle();
        extras.putString("sId", channelId + "");
        adapter.setExtras(extras);
        // With load-more turned off, pull-to-refresh is left as the layout's way to request data.
        refreshLayout.setLoadMoreEnabled(false);
    }

    /**
     * Receives clicks from the share popup, which is built with this fragment as its listener;
     * starInfo must already be set by onShareClick. The two WeChat buttons differ only in the
     * boolean given to shareImageFromUrl, and both report its int result to showShareResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shared_wx_img:
                dismissSharePopup();
                showShareResult(WeChatShare.getInstance(getActivity())
                        .shareImageFromUrl(true, starInfo.getSpecialPic()));
                break;
            case R.id.shared_wxtimeline_img:
                dismissSharePopup();
                showShareResult(WeChatShare.getInstance(getActivity())
                        .shareImageFromUrl(false, starInfo.getSpecialPic()));
                break;
            // Hands the share to the host activity, so this fragment must live in a
            // ChannelDetailActivity or the cast throws ClassCastException.
            case R.id.shared_sina_img:
                dismissSharePopup();
                ((ChannelDetailActivity) getActivity()).shareWithImageUrl(channel.getName(),
                        shareTitle, starInfo.getSpecialPic());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_activity_columninfo,
                container, false);
        ViewInjector.inject(rootView);
        channel = (Channel) getArguments().get(KEY_CHANNEL);
        // The cata id must be a decimal integer string, or parseInt throws NumberFormatException.
        channelId = Integer.parseInt(channel.getCataId());
        // The order matters: initViews creates the list and adapter that loadCachedData fills, and
        // startRefreshDelayed needs refreshLayout.
        initViews();
        loadCachedData();
        startRefreshDelayed();
        return rootView;
    }

    @Override
    public void onRefresh() {
        requestColumnInfo(true);
    }

    /**
     * A null reply keeps the current items and leaves the indicator running; otherwise the whole
     * list is swapped for the new items.
     */
    private void showResources(List<ResourseEntity> resources, boolean loadMore) {
        if (resources != null) {
            this.resources.clear();
            this.resources.addAll(resources);
            adapter.notifyDataSetChanged();
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Remembers the title and the entity stored as the clicked view's tag for onClick, then shows
     * the popup; the tag must be a StarBaseInfoEntity or the cast fails.
     */
    @Override
    public void onShareClick(View v, String title) {
        this.shareTitle = title;
        starInfo = (StarBaseInfoEntity) v.getTag();
        showSharePopup(v);
    }

    /**
     * Drops the view, adapter and list references; the null checks on refreshLayout elsewhere
     * cover network replies and posted runnables that arrive after this.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        rootView = null;
        adapter = null;
        resources.clear();
        resources = null;
        recyclerView.removeAllViews();
        recyclerView = null;
        refreshLayout.clearAnimation();
        refreshLayout = null;
        gridLayoutManager.removeAllViews();
        gridLayoutManager = null;
    }

    /**
     * Posting defers the call until the view's message queue runs it; the runnable checks
     * refreshLayout again because onDetach may have cleared it in the meantime.
     */
    private void startRefreshDelayed() {
        refreshLayout.post(new Runnable() {

            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
            }
        });
    }

    /**
     * Creates the popup on first use and reuses the same instance afterwards.
     */
    private void showSharePopup(View v) {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(getActivity(), this);
        }
        sharePopup.showAtCenter(v);
    }

    /**
     * Maps the WeChat share result: 0 shows nothing, 1 shows the unknow_wx_version message, and
     * any other value shows the generic share error.
     */
    private void showShareResult(int result) {
        switch (result) {
            case 0:
                break;
            case 1:
                ToastUtil.getInstance(App.getContext()).showShort(
                        R.string.unknow_wx_version);
                break;
            default:
                ToastUtil.getInstance(App.getContext()).showShort(
                        R.string.shareerror);
                break;
        }
    }
}
