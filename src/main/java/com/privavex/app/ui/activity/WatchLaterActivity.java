package com.privavex.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter.RemovableVideoAdapter;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.VideoInfo;
import com.privavex.app.widget.EmptyView;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 稍后观看: the videos the user saved to watch later (rows with firstPageData "2" under the
 * user's account, saved by CommentsActivity); each row's remove button deletes it.
 */
public class WatchLaterActivity extends BaseActivity implements RemovableVideoAdapter.OnListEmptyListener {
	private EmptyView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_later_list);
		ImageView backButton = findView(R.id.img_title_left);
		TextView titleText = findView(R.id.tv_title_middle);
		ListView listView = findView(R.id.listView);
		emptyView = findView(R.id.empty_view);
		titleText.setText(R.string.watch_later);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The empty view stands in for the list view when there is nothing to show.
		emptyView.setContentView(listView);
		// Only rows with firstPageData "2" for the signed-in user name are shown, so other
		// accounts' saved videos stay hidden.
		List<VideoInfo> videos = DataSupport.where("firstPageData = ? and userAccounts = ?", "2",
				App.getUserName()).find(VideoInfo.class);
		listView.setAdapter(new RemovableVideoAdapter(this, videos, this));
		// An empty result shows the empty state right away. The adapter gets this activity as its
		// listener for when the list becomes empty later.
		if (videos.isEmpty()) {
			onListEmpty();
		}
	}

	@Override
	public void onListEmpty() {
		emptyView.showEmptyState();
	}
}
