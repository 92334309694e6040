package com.privavex.app.ui.column;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter2.ResourceAdapter;
import com.privavex.app.api.ChannelBodyTask;
import com.privavex.app.base.BaseFragment;
import com.privavex.app.entity.Channel;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.BaseChannelList;
import com.privavex.app.newentity.ResourseEntity;
import com.privavex.app.refresh.OnLoadMoreListener;
import com.privavex.app.refresh.OnRefreshListener;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.ui.newactivity.ChannelDetailActivity;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.util.WeChatShare;
import com.privavex.app.widget.ListDividerDecoration;
import com.privavex.app.widget.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel whose cataType names the kind of its content (2 videos, 3 mixed, 4 images, 5 H5
 * pages, 6 rankings), in ChannelDetailActivity: its pages from ChannelBodyTask under a header
 * with the channel picture, which can be shared.
 */
public class ChannelOtherFragment extends BaseFragment implements View.OnClickListener,
		HttpRequest.ResultCallback, ResourceAdapter.ActionListener, OnRefreshListener, OnLoadMoreListener {
	public static final String KEY_CHANNEL = "channel";
	private Channel channel;
	private SwipeToLoadLayout refreshLayout;
	private List<ResourseEntity> resources = new ArrayList<>();
	private ResourceAdapter adapter;
	private SharePopupWindow sharePopup;
	private String sharePic;
	private int currentPage;

	public static ChannelOtherFragment newInstance(Channel channel) {
		Bundle args = new Bundle();
		args.putSerializable(KEY_CHANNEL, channel);
		ChannelOtherFragment fragment = new ChannelOtherFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.new_activity_columninfo, container, false);
		ViewInjector.inject(rootView);
		channel = (Channel) getArguments().get(KEY_CHANNEL);
		findView(R.id.columninfo_title).setVisibility(View.GONE);
		refreshLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
		RecyclerView recyclerView = (RecyclerView) findView(R.id.swipe_target);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1, 10,
				getResources().getColor(R.color.transparent)));
		adapter = new ResourceAdapter(getContext(), resources);
		adapter.setActionListener(this);
		recyclerView.setAdapter(adapter);
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
		return rootView;
	}

	private void loadPage(int page) {
		currentPage = page;
		new ChannelBodyTask().loadChannelBody(Integer.parseInt(channel.getCataType()), getContext(),
				channel.getCataId(), page + "", this);
	}

	@Override
	public void onRefresh() {
		refreshLayout.setLoadMoreEnabled(true);
		loadPage(1);
	}

	@Override
	public void onLoadMore() {
		loadPage(currentPage + 1);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String tag, Object data) {
		List<ResourseEntity> page = (List<ResourseEntity>) data;
		if (currentPage == 1) {
			resources.clear();
		}
		resources.addAll(page);
		adapter.notifyDataSetChanged();
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoadingMore(false);
		BaseChannelList pages = page.isEmpty() ? null : (BaseChannelList) page.get(0).getOtherData();
		if (pages == null || pages.getPage() >= pages.getPages()) {
			refreshLayout.setLoadMoreEnabled(false);
		}
	}

	@Override
	public void onError(String tag, String msg) {
		ToastUtil.getInstance(App.getContext()).showShort(msg);
		if (currentPage > 1) {
			currentPage--;
		}
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoadingMore(false);
	}

	@Override
	public void onFocusClick(View view, String concernState) {
	}

	/** The channel header passes its picture's address. */
	@Override
	public void onShareClick(View view, String url) {
		sharePic = url;
		if (sharePopup == null) {
			sharePopup = new SharePopupWindow(getActivity(), this);
		}
		sharePopup.showAtCenter(view);
	}

	@Override
	public void onClick(View v) {
		sharePopup.dismiss();
		switch (v.getId()) {
		case R.id.shared_wx_img:
			WeChatShare.getInstance(getActivity()).shareImageFromUrl(true, sharePic);
			break;
		case R.id.shared_wxtimeline_img:
			WeChatShare.getInstance(getActivity()).shareImageFromUrl(false, sharePic);
			break;
		case R.id.shared_sina_img:
			((ChannelDetailActivity) getActivity()).shareWithImageUrl(channel.getName(), "", sharePic);
			break;
		}
	}
}
