/*
 * Shows a list of videos with a title, a like count, a hit count and a cover image. Each row comes
 * from the VideoInfo at its position in the list given to the constructor. Tapping the cover opens
 * one of two detail screens, chosen by the video's VR flag. Both screens receive the same cataId
 * and vId extras. Rows are inflated with a LayoutInflater made once from the constructor's
 * context.
 */
package com.privavex.app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.newentity.VideoInfo;
import com.privavex.app.ui.newactivity.NormalVideoDetailActivity;
import com.privavex.app.ui.newactivity.VRVideoDetailActivity;
import com.privavex.app.util.ImageLoader;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<VideoInfo> videos = null;
	private LayoutInflater inflater = null;

	public VideoAdapter(Context context, List<VideoInfo> videos) {
		this.videos = videos;
		// The inflater is made once here and reused for every row instead of being fetched from
		// the parent each time.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		// size is called directly, so the list passed to the constructor must not be null.
		return videos.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final VideoViewHolder viewHolder = (VideoViewHolder) holder;
		final VideoInfo video = videos.get(position);
		viewHolder.nameView.setText(video.getTitle());
		viewHolder.likeView.setText(video.getLikesTotal());
		viewHolder.lookView.setText(video.getHitCount());
		ImageLoader.load(viewHolder.avatarView.getContext(),
				viewHolder.avatarView, video.getVideoImgPath());
		// The listener is replaced on each bind, so it always refers to the video now shown in
		// this recycled row.
		viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// parseBoolean is true only for "true" in any letter case; "1", "yes", an empty
				// string or null all open the normal detail screen.
				if (Boolean.parseBoolean(video.getIsVr())) {
					viewHolder.avatarView.getContext().startActivity(
							new Intent(viewHolder.avatarView.getContext(),
									VRVideoDetailActivity.class)
									.putExtra("cataId",
											video.getCataId()).putExtra("vId", video.getvId()));
				}else{
					viewHolder.avatarView.getContext().startActivity(
							new Intent(viewHolder.avatarView.getContext(),
									NormalVideoDetailActivity.class)
									.putExtra("cataId",
											video.getCataId()).putExtra("vId", video.getvId()));
				}
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		// The parent is given for layout params, and false leaves attaching the row to the
		// RecyclerView.
		View view = inflater.inflate(R.layout.item_channel_content, parent,
				false);
		return new VideoViewHolder(view);
	}

	static class VideoViewHolder extends RecyclerView.ViewHolder {
		ImageView tagView;
		TextView nameView;
		TextView likeView;
		TextView lookView;
		ImageView avatarView;

		public VideoViewHolder(View view) {
			super(view);
			tagView = (ImageView) view.findViewById(R.id.imgTag);
			nameView = (TextView) view.findViewById(R.id.tvName);
			likeView = (TextView) view.findViewById(R.id.tvLike);
			lookView = (TextView) view.findViewById(R.id.tvLook);
			avatarView = (ImageView) view.findViewById(R.id.imgAvatar);
		}
	}
}
