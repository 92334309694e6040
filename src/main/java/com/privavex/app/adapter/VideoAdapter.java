/*
 * List adapter that draws each VideoInfo as a video card with a cover image and a share button,
 * using one view type and VideoItemHelper's shared view binding. The context must also implement
 * ImageBinder, because the constructor casts it and passes it on to the share button binding.
 * refreshData reloads the favorite and download lists from ColumnDao and redraws.
 */
package com.privavex.app.adapter;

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

public class VideoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<VideoInfo> videos;
	private List<VideoInfo> favoriteVideos;
	private List<Integer> likedPositions = new ArrayList<Integer>();
	private List<Integer> praisedPositions = new ArrayList<Integer>();
	private List<DownloadVideoInfo> downloadedVideos;
	private ImageBinder listener;
	private BitmapSize bitmapSize;

	public VideoAdapter(Context context, List<VideoInfo> videos) {
		this.context = context;
		this.videos = videos;
		// Throws ClassCastException during construction when the context does not implement
		// ImageBinder.
		this.listener = (ImageBinder) context;
		inflater = LayoutInflater.from(this.context);
		favoriteVideos = ColumnDao.getVideos();
		downloadedVideos = ColumnDao.getDownloadVideos();
		// The cover size is the screen width by half of it; for example, 720 wide gives 720x360.
		int screenWidth = ScreenUtil.getScreenWidth(context);
		int screenHeight = screenWidth * 1 / 2;
		bitmapSize = new BitmapSize(screenWidth, screenHeight);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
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
		VideoViewHolder holder = null;
		// A new row is inflated and bound once; a recycled row reuses the holder kept in its tag,
		// so only the image and share button are rebound per position.
		if (convertView == null) {
			holder = new VideoViewHolder();
			convertView = inflater.inflate(R.layout.item_listview_main, parent,
					false);
			ViewInjector.inject(convertView);
			VideoItemHelper.getInstance().bindViews(convertView, holder, bitmapSize);
			convertView.setTag(holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}
		final VideoInfo video = videos.get(position);
		// GIF URLs add the asGif() call. Otherwise both loads use the same cache, placeholder
		// and animation.
		if (video.getVideoImg().endsWith(".gif")) {
			Glide.with(context).load(video.getVideoImg()).asGif()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().crossFade()
					.placeholder(R.drawable.default_image).animate(R.anim.alpha_anim)
					.into(holder.imageView_bg);
		} else {
			Glide.with(context).load(video.getVideoImg())
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().crossFade()
					.placeholder(R.drawable.default_image).animate(R.anim.alpha_anim)
					.into(holder.imageView_bg);
		}
		// Rebound on each call with the current position, because a recycled view may have served
		// a different row.
		VideoItemHelper.getInstance().bindShareButton(this.context, position, holder, this.listener);
		return convertView;
	}

	/**
	 * Refreshes the DAO lists before notifyDataSetChanged so that the redraw sees them.
	 */
	public void refreshData() {
		favoriteVideos = ColumnDao.getVideos();
		downloadedVideos = ColumnDao.getDownloadVideos();
		notifyDataSetChanged();
	}

	/**
	 * Adds nothing to AViewHolder; it only gives this adapter its own holder class.
	 */
	static class VideoViewHolder extends AViewHolder  {

	}
}
