/*
 * Binds VideoInfo items to main-feed rows, sizing each cover from the screen width and loading it
 * with Glide. VideoItemHelper looks up and sizes the row views, and its share-button binding gets
 * the position, the holder and the ImageBinder passed in. The constructor and reloadData both read
 * the stored and downloaded video lists from ColumnDao; reloadData replaces them and redraws.
 */
package com.privavex.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privavex.app.R;
import com.privavex.app.dao.ColumnDao;
import com.privavex.app.entity.AViewHolder;
import com.privavex.app.entity.BitmapSize;
import com.privavex.app.entity.VideoInfo;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.util.ScreenUtil;
import com.privavex.app.util.VideoItemHelper;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.ImageBinder;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {
	private List<Integer> selectedIds = new ArrayList<Integer>();
	private List<Integer> pendingIds = new ArrayList<Integer>();
	private Context context;
	private List<VideoInfo> videos;
	private ImageBinder listener;
	private LayoutInflater inflater;
	private List<DownloadVideoInfo> downloadedVideos;
	private List<VideoInfo> localVideos;
	private BitmapSize imageSize;

	public VideoListAdapter(Context context, ImageBinder listener, List<VideoInfo> videos) {
		super();
		this.context = context;
		this.videos = videos;
		this.listener = listener;
		this.inflater = LayoutInflater.from(this.context);
		// These ColumnDao queries run on whichever thread constructs the adapter.
		localVideos = ColumnDao.queryVideoInfos();
		downloadedVideos = ColumnDao.queryDownloadVideos();
		int width = ScreenUtil.getScreenWidth(context);
		// Height keeps the 1080 by 608 aspect ratio of the width; a 720 pixel wide screen gives
		// 720 * 608 / 1080 = 405.33, cast down to 405.
		imageSize = new BitmapSize(width, (int) (width * 608f / 1080f));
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

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder;
		if (convertView == null) {
			holder = new VideoViewHolder();
			convertView = inflater.inflate(R.layout.item_listview_main, parent, false);
			ViewInjector.inject(convertView);
			// Done only for new views, so the helper's lookups and sizing with imageSize happen
			// once per inflated row rather than on every bind.
			VideoItemHelper.getInstance().bindViews(convertView, holder, imageSize);
			convertView.setTag(holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}
		VideoInfo video = videos.get(position);
		// GIF URLs take a branch whose request chain adds asGif(); other URLs skip it.
		// getVideoImg must not be null or this throws.
		if (video.getVideoImg().endsWith(".gif")) {
			Glide.with(context).load(video.getVideoImg()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop()
					.crossFade().placeholder(R.drawable.default_image).animate(R.anim.alpha_anim).into(holder.imageView_bg);
		} else {
			Glide.with(context).load(video.getVideoImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop()
					.crossFade().placeholder(R.drawable.default_image).animate(R.anim.alpha_anim).into(holder.imageView_bg);
		}
		// Bound on every call, because a recycled view gets a different position.
		VideoItemHelper.getInstance().bindShareButton(context, position, holder,
				listener);
		return convertView;
	}

	public void clearSelection() {
		selectedIds.clear();
	}

	/**
	 * Call after stored or downloaded videos change, so the cached lists match ColumnDao before
	 * the rows redraw.
	 */
	public void reloadData() {
		localVideos = ColumnDao.queryVideoInfos();
		downloadedVideos = ColumnDao.queryDownloadVideos();
		notifyDataSetChanged();
	}

	/**
	 * Adds no members of its own; it is the holder type that VideoItemHelper fills and getView
	 * reads imageView_bg from.
	 */
	static class VideoViewHolder extends AViewHolder {

	}
}
