/*
 * Demo screen: a RecyclerView inside SwipeToLoadLayout, filled with the strings "0" to "99".
 * Refresh starts automatically once the layout is posted. Both pull-to-refresh and load-more
 * simply end after 2000 ms, and the list never changes.
 */
package com.privavex.app.ui.newactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.privavex.app.R;
import com.privavex.app.adapter.SimpleAdapter;
import com.privavex.app.refresh.OnLoadMoreListener;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity implements OnRefreshListener, OnLoadMoreListener {
  SwipeToLoadLayout swipeLayout;

  private LinearLayoutManager layoutManager;
  private RecyclerView recyclerView;
  SimpleAdapter adapter;
  private List<String> items = new ArrayList<>();

  private void autoRefresh(){
    // Posted so refreshing starts after the layout has been attached and measured, not during
    // onCreate.
    swipeLayout.post(new Runnable() {
      @Override
      public void run() {
        swipeLayout.setRefreshing(true);
      }
    });
  }

  private void initViews() {
    swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
    recyclerView = (RecyclerView) findViewById(R.id.swipe_target);

    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);

    adapter = new SimpleAdapter();
    recyclerView.setAdapter(adapter);
    swipeLayout.setOnRefreshListener(this);
    swipeLayout.setOnLoadMoreListener(this);

    // Adds "0" through "99"; onCreate runs once per instance, so the list is not filled twice.
    for (int i = 0; i < 100; i++) {
      items.add("" + i);
    }
    adapter.setData(items);
    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }
    });
      autoRefresh();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test);
    initViews();
  }

  @Override
  public void onRefresh() {
    // Ends the refresh indicator after 2000 ms without touching the data.
    swipeLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        swipeLayout.setRefreshing(false);
      }

    }, 2000);
  }


  @Override
  public void onLoadMore() {
    // Ends the load-more indicator after 2000 ms; no items are appended.
    swipeLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        swipeLayout.setLoadingMore(false);
      }
    }, 2000);

  }
}
