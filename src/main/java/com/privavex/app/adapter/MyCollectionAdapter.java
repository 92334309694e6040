/*
 * Shows MyCollectionVideo entries as rows with a thumbnail and title, reusing the layout that has
 * an edit checkbox but always hiding that checkbox. The list given to the constructor or to
 * setVideos is held by reference, and addVideos appends to that same list before refreshing.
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
import com.privavex.app.newentity.MyCollectionVideo;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.ViewInjector;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
	private Context context;
	private List<MyCollectionVideo> videos;
	private LayoutInflater inflater;

	public MyCollectionAdapter(Context context, List<MyCollectionVideo> videos) {
		super();
		this.context = context;
		// The caller's list is kept as is, so changes the caller makes to it appear on the next
		// refresh, and addVideos changes the caller's list.
		this.videos = videos;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectionViewHolder holder;
		if (convertView == null) {
			holder = new CollectionViewHolder();
			convertView = inflater.inflate(R.layout.new_item_listview_watchlater, parent, false);
			ViewInjector.inject(convertView);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkboxEditor);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.imgVideo);
			holder.titleView = (TextView) convertView.findViewById(R.id.tvVideoName);
			convertView.setTag(holder);
		} else {
			holder = (CollectionViewHolder) convertView.getTag();
		}
		final MyCollectionVideo video = videos.get(position);
		// Hidden on every bind, whether the row is new or recycled, since this list offers no edit
		// mode.
		holder.checkBox.setVisibility(View.GONE);
		holder.titleView.setText(video.getTitle());
		// Loads with the thumbnail's own context rather than the adapter's context field.
		ImageLoader.load(holder.thumbnail.getContext(), holder.thumbnail, video.getTitleImgPath());
		return convertView;
	}

	public void setVideos(List<MyCollectionVideo> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	/**
	 * Needs a non-null list to have been set, since it appends in place to the held list.
	 */
	public void addVideos(List<MyCollectionVideo> list) {
		videos.addAll(list);
		notifyDataSetChanged();
	}

	static class CollectionViewHolder {
		ImageView thumbnail;
		TextView titleView;
		CheckBox checkBox;
	}
}
