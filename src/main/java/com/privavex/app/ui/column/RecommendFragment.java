/*
 * Shows the home page's recommended resources in a vertical list. initViews fills the list from a
 * cache keyed by the API's simple class name, onActivityCreated puts the swipe layout into its
 * refreshing state, and each pull-to-refresh calls onRefresh, which requests the page held in
 * page. A successful reply replaces the whole list and an error shows a toast; both stop the
 * refresh indicator.
 */
package com.privavex.app.ui.column;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privavex.app.R;
import com.privavex.app.adapter2.ResourceAdapter;
import com.privavex.app.api.HomeDataApi;
import com.privavex.app.base.BaseFragment;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.ResourseEntity;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.util.ResourceLoader;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements HttpRequest.ResultCallback, OnRefreshListener {
    private SwipeToLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private ResourceAdapter adapter;
    private HomeDataApi dataLoader;
    private int page = 1;
    /**
     * Shared with the adapter by reference, so showResources changes it in place rather than
     * replacing it.
     */
    private List<ResourseEntity> resources = new ArrayList<ResourseEntity>();

    private void startRefreshing() {
        // Posted so the refreshing state is applied once the layout is attached.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void onViewDestroyed() {
        // The loader exists only after a refresh has run, hence the null check before cancelling
        // it.
        if (dataLoader != null)
            dataLoader.cancel();
    }

    private void loadData() {
        // One loader is created on first use and reused for later refreshes.
        if (dataLoader == null) {
            dataLoader = new HomeDataApi();
        }
        dataLoader.loadHomeData(getActivity(), "" + page, this);
    }

    @Override
    public void onError(String key, String error) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtil.getInstance(context).showShort(error);
    }

    @Override
    public void onSuccess(String key, Object result) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Unchecked cast: the result is taken to be a list of ResourseEntity; a null result would
        // make addAll in showResources throw.
        showResources((List<ResourseEntity>) result);
    }

    private void initViews() {
        refreshLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        refreshLayout.setLoadMoreEnabled(false);
        resources = new ArrayList<ResourseEntity>();
        adapter = new ResourceAdapter(getContext(), resources);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(rootView.getContext(), 1, 15, getResources().getColor(R.color.transparent)));
        // Cached home resources fill the list right away, so it is not empty while the first
        // request runs.
        List<ResourseEntity> cachedResources = ResourceLoader.loadHomeResources(getContext(), HomeDataApi.class.getSimpleName());
        if (cachedResources != null) {
            resources.addAll(cachedResources);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startRefreshing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_fragment_recommend, container, false);
        ViewInjector.inject(rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter's auto-scroll stops while the page is paused and restarts in onResume.
        if (adapter!=null)
            adapter.stopAutoScroll();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter!=null)
            adapter.startAutoScroll();
    }

    private void showResources(List<ResourseEntity> resources) {
        // Clearing first makes each reply replace the shown content rather than extend it.
        this.resources.clear();
        this.resources.addAll(resources);
        adapter.notifyDataSetChanged();
    }
}
