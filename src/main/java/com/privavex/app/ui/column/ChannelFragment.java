/*
 * Shows a single-column list of the child channels of the Channel passed in its arguments, first
 * from a local cache and then from the network. onCreateView inflates the layout once, fills the
 * list from cache and calls lazyLoad, which only marks the data as requested and puts the swipe
 * layout into its refreshing state. Network requests go out from onRefresh through requestPage,
 * and the task answers through onSuccess or onError, which compare the callback key with the
 * task's simple class name. The channels list is shared with the adapter, so it is changed in
 * place and followed by notifyDataSetChanged.
 */
package com.privavex.app.ui.column;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter2.ChannelAdapter2;
import com.privavex.app.api.CataByPIdTask;
import com.privavex.app.base.BaseLazyFragment;
import com.privavex.app.entity.Channel;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi")
public class ChannelFragment extends BaseLazyFragment implements HttpRequest.ResultCallback, OnRefreshListener {

    /**
     * Bundle key under which newInstance stores the Channel and onCreateView reads it back; both
     * sides must use the same key.
     */
    public static final String CHANNEL_KEY = "channel";

    private Channel channel;
    private GridLayoutManager layoutManager;
    private ChannelAdapter2 adapter;
    private SwipeToLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private CataByPIdTask dataLoader;
    private List<Channel> channels = new ArrayList<Channel>();
    /**
     * Set by requestPage and read when onSuccess arrives: true clears the list before the results
     * are added, false appends them.
     */
    private boolean refreshing = false;
    private boolean viewReady; // 界面是否已准备好
    private boolean dataRequested; // 数据是否已请求

    /**
     * Last page asked for; it starts at 0, so a refresh sets it to 1 and a non-refresh request
     * moves it on by one, e.g. 3 becomes 4.
     */
    private int page = 0;

    public static ChannelFragment newInstance(Channel channel) {
        Bundle args = new Bundle();
        args.putSerializable(CHANNEL_KEY, channel);
        ChannelFragment fragment = new ChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void showRefreshing(){
        // Posted to the layout's queue so the state is set once the view is attached; the null
        // check covers a view torn down before the Runnable runs, since onDestroyView nulls
        // refreshLayout.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout !=null){
                    refreshLayout.setRefreshing(true);
                }
            }
        });
    }

    /**
     * Sets the page counter before the request is sent: a refresh restarts at page 1, anything
     * else moves one page past the last one asked for. The refreshing flag is read later by
     * onSuccess to decide whether the list is replaced or extended.
     */
    private void requestPage(boolean refresh) {
        this.refreshing = refresh;
        if (refresh) {
            this.page = 1;
        } else {
            this.page = this.page + 1;
        }
        // A new task is made for each request, but the request is only sent when a channel was
        // read from the arguments; without one the page counter still moves and nothing is
        // fetched.
        this.dataLoader = new CataByPIdTask();
        if (channel!=null){
            this.dataLoader.fetchCataByPId(context, String.valueOf(page), String.valueOf(channel.getChannelId()), this);
        }
    }


    @Override
    public void onError(String connectKey, String error) {
        // Only errors from the channel task are handled, and both the refresh and load-more
        // indicators are stopped so the layout does not keep spinning.
        if (connectKey.equals(CataByPIdTask.class.getSimpleName())) {
            ToastUtil.getInstance(App.getContext()).showShort(error);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
            }
        }
    }

    @Override
    public void onSuccess(String connectKey, Object data) {
        if (connectKey.equals(CataByPIdTask.class.getSimpleName())) {
            if (data != null) {
                // Unchecked cast: for this key the task's result is taken to be a list of Channel.
                List<Channel> result = (List<Channel>) data;
                appendChannels(result, refreshing);
            }
        }
    }

    private void initViews() {
        refreshLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is active; load-more is turned off.
        refreshLayout.setLoadMoreEnabled(false);
        // A span count of 1 makes the grid a single column.
        layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given this same list object, so later changes must go to this field
        // rather than to a new list.
        channels = new ArrayList<Channel>();
        adapter = new ChannelAdapter2(channels);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridDividerItemDecoration(getContext(),30, getResources().getColor(R.color.transparent), true));
    }

    private void loadCachedChannels() {

        // Needs channel already read from the arguments, since its id keys the cache lookup; a
        // null result leaves the list as it is.
        List<Channel> cachedChannel = CataByPIdTask.loadCachedCataByPId(getContext(), channel.getChannelId());
        if (cachedChannel != null) {
            channels.addAll(cachedChannel);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void lazyLoad() {
        // Proceeds at most once per visible lifetime: the view must be built, the page visible,
        // and no request already marked.
        if (!viewReady || !visibleToUser || dataRequested)
            return;
        dataRequested = true;
        showRefreshing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.new_fragment_channel_child, container, false);
            ViewInjector.inject(rootView);
            Bundle bundle = getArguments();
            if (bundle != null) {
                channel = (Channel) bundle.getSerializable(CHANNEL_KEY);
            }
            initViews();
            loadCachedChannels();
            viewReady = true;
            lazyLoad();
        }

        return rootView;
    }

    @Override
    protected void onInvisible() {
      // Clearing both flags makes lazyLoad return early until onCreateView sets viewReady again,
      // which happens only when rootView is null.
      viewReady = false;
       dataRequested=false;
    }

    @Override
    public void onRefresh() {
        requestPage(true);
    }

    private void appendChannels(List<Channel> channels, boolean isRefresh) {
        // These checks let a response that arrives after onDestroyView, which nulls the fields,
        // pass with no effect. The parameter shadows the field, so this.channels is the adapter's
        // list.
        if (channels != null && this.channels != null && this.adapter != null) {
            if (isRefresh) {
                this.channels.clear();
            }
            this.channels.addAll(channels);
            this.adapter.notifyDataSetChanged();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears background drawable callbacks through the whole list view tree before the
        // references are dropped.
        recycleView(recyclerView);
        channel=null;
        adapter=null;
        channels.clear();
        channels=null;
        recyclerView.removeAllViews();
        recyclerView=null;
        if (refreshLayout!=null){
            refreshLayout.clearAnimation();
            refreshLayout=null;
        }
        layoutManager.removeAllViews();
        layoutManager=null;
        if (rootView!=null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
            rootView=null;
        }
    }

    private void recycleView(View view){
        Drawable drawable = view.getBackground();
        if(drawable != null) {
            drawable.setCallback(null);
        }

        // AdapterView subclasses are skipped because they do not support removeAllViews; every
        // other view group is walked child by child and then emptied.
        if ((view instanceof ViewGroup)&&(!(view instanceof AdapterView))) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleView(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
