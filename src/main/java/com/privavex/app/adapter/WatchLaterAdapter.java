/*
 * Shows saved videos as rows with title and thumbnail, and in Editor mode adds a checkbox to each
 * row for picking videos. The selection changes only through toggleSelection and is emptied by
 * setMode or clearSelection; submitSelection passes it to the result callback. This adapter sets
 * no click listener of its own.
 */
package com.privavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.callback.ResultListener;
import com.privavex.app.newentity.MyCollectionVideo;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.ListMode;
import com.privavex.app.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class WatchLaterAdapter extends BaseAdapter {

	private Context context;
	private List<MyCollectionVideo> videos;
	private ListMode mode = ListMode.Normal;
	private ResultListener<List<MyCollectionVideo>> callback;
	/**
	 * Matched by equals, so equal video objects count as one selected entry.
	 */
	private List<MyCollectionVideo> selectedVideos = new ArrayList<MyCollectionVideo>();
	private LayoutInflater inflater;

	public WatchLaterAdapter(Context context, List<MyCollectionVideo> videos,
			ResultListener<List<MyCollectionVideo>> callback) {
		this.context = context;
		this.videos = videos;
		this.callback = callback;
		this.inflater = LayoutInflater.from(this.context);
	}

	static class WatchLaterViewHolder {
		CheckBox checkBox;
		ImageView thumbnail;
		TextView title;
	}

	/**
	 * Appends to the list given to the constructor or setVideos, so that list changes for its
	 * owner too.
	 */
	public void addVideos(List<MyCollectionVideo> videos) {
		this.videos.addAll(videos);
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw, so ticked checkboxes stay shown until the next notify.
	 */
	public void clearSelection() {
		selectedVideos.clear();
	}

	/**
	 * Hands over the live list rather than a copy; clearSelection or setMode empties what the
	 * callback got.
	 */
	public void submitSelection() {
		this.callback.onResult(selectedVideos);
	}

	/**
	 * Adds when absent and removes when present, then redraws so the row's checkbox follows.
	 */
	public void toggleSelection(MyCollectionVideo myCollectionVideo) {
		if (selectedVideos.contains(myCollectionVideo)) {
			selectedVideos.remove(myCollectionVideo);
		} else {
			selectedVideos.add(myCollectionVideo);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.videos == null ? 0 : this.videos.size();
	}

	@Override
	public Object getItem(int index) {
		return this.videos.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	public ListMode getMode() {
		return mode;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		WatchLaterViewHolder holder = null;
		if (convertView == null) {
			holder = new WatchLaterViewHolder();
			convertView = this.inflater.inflate(
					R.layout.new_item_listview_watchlater, parent, false);
			ViewInjector.inject(convertView);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkboxEditor);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.imgVideo);
			holder.title = (TextView) convertView.findViewById(R.id.tvVideoName);
			convertView.setTag(holder);
		} else {
			holder = (WatchLaterViewHolder) convertView.getTag();
		}

		MyCollectionVideo myCollectionVideo = this.videos.get(index);

		// Checkbox state is set on every bind because rows are recycled; in Editor mode it is
		// ticked only for selected videos.
		switch (this.mode) {
		case Editor:
			holder.checkBox.setVisibility(View.VISIBLE);
			if (selectedVideos.contains(myCollectionVideo)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			break;
		case Normal:
			holder.checkBox.setVisibility(View.GONE);
			break;
		}
		holder.title.setText(myCollectionVideo.getTitle());
		ImageLoader.load(holder.thumbnail.getContext(), holder.thumbnail, myCollectionVideo.getTitleImgPath());
		return convertView;
	}

	public void setVideos(List<MyCollectionVideo> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	/**
	 * Entering or leaving Editor mode always starts with an empty selection.
	 */
	public void setMode(ListMode mode) {
		this.mode = mode;
		selectedVideos.clear();
		notifyDataSetChanged();
	}

}
