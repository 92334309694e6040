/*
 * Shows saved VideoInfo items as rows with a thumbnail, artist, video name and a remove button.
 * Tapping remove deletes the entry from storage through ColumnDao by its video URL, drops it from
 * the held list and refreshes. Once the list is empty it calls OnListEmptyListener so the owner
 * can react. The list is held by reference, so a removal also changes the caller's list.
 */
package com.privavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privavex.app.R;
import com.privavex.app.dao.ColumnDao;
import com.privavex.app.entity.VideoInfo;
import com.privavex.app.util.ViewInjector;

import java.util.List;

public class RemovableVideoAdapter extends BaseAdapter {
	/**
	 * Called only after a removal leaves no rows, not when the adapter is built or when setVideos
	 * is given an empty list.
	 */
	public interface OnListEmptyListener {
		public void onListEmpty();
	}

	private List<VideoInfo> videos;
	private LayoutInflater inflater;
	private Context context;
	private OnListEmptyListener listener;

	public RemovableVideoAdapter(Context context, List<VideoInfo> videos, OnListEmptyListener listener) {
		super();
		this.context = context;
		this.videos = videos;
		this.listener = listener;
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
		RemovableVideoViewHolder holder;
		if (convertView == null) {
			holder = new RemovableVideoViewHolder();
			convertView = inflater.inflate(R.layout.item_listview_watchlater, parent,
					false);
			ViewInjector.inject(convertView);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.img_search_photo);
			holder.removeButton = (ImageView) convertView.findViewById(R.id.remove);
			holder.artistView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.videoNameView = (TextView) convertView.findViewById(R.id.tv_Video_name);
			// Made visible once, at inflation; nothing hides it later, so recycled rows keep it
			// shown.
			holder.removeButton.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (RemovableVideoViewHolder) convertView.getTag();
		}
		final VideoInfo video = videos.get(position);
		holder.artistView.setText(video.getArtistName());
		holder.videoNameView.setText(video.getVideoName());

		// A URL ending in .gif is requested with asGif() so Glide decodes it as an animation. Both
		// branches cache the source data on disk, crop to the center and show the default image
		// while loading.
		if (video.getVideoImg().endsWith(".gif")) {
			Glide.with(context).load(video.getVideoImg()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop()
					.crossFade().placeholder(R.drawable.default_image).animate(R.anim.alpha_anim).into(holder.thumbnail);
		} else {
			Glide.with(context).load(video.getVideoImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop()
					.crossFade().placeholder(R.drawable.default_image).animate(R.anim.alpha_anim).into(holder.thumbnail);
		}
		// A new listener is set on every bind so that a recycled button removes the video now in
		// the row, captured in the final local, not the one it showed before.
		holder.removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ColumnDao.deleteByVideoUrl(video.getVideoUrl());
				// Removes by object, so VideoInfo's equals decides which entry goes.
				videos.remove(video);
				notifyDataSetChanged();
				if (videos.isEmpty())
					listener.onListEmpty();
			}
		});
		return convertView;
	}

	public void setVideos(List<VideoInfo> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	static class RemovableVideoViewHolder {
		ImageView thumbnail;
		ImageView removeButton;
		TextView artistView;
		TextView videoNameView;
	}
}
