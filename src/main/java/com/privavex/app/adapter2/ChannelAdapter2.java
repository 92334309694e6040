/*
 * Shows a list of Channel objects as full-width cover-image cards and opens ChannelDetailActivity
 * for the tapped card. onBindViewHolder loads each cover through ImageLoader and stores the
 * Channel as the item view's tag, so one shared click listener can read it back and pass it on as
 * the "channel" extra; card height comes from ResourceAdapter.applyAspectRatio.
 */
package com.privavex.app.adapter2;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.entity.Channel;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.ui.newactivity.ChannelDetailActivity;

import java.util.List;

public class ChannelAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Held as given; a null list counts as empty in getItemCount.
	 */
	private List<Channel> channels;

	public ChannelAdapter2(List<Channel> channels) {
		this.channels = channels;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.aaa, parent, false);
		return new ChannelHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever returns ChannelHolder.
		ChannelHolder channelHolder = (ChannelHolder) holder;
		Channel channel = channels.get(position);
		ImageLoader.display(channelHolder.coverImage.getContext(),
				channelHolder.coverImage, channel.getCatasPic(),
				R.drawable.img_place_holder, R.drawable.img_place_holder);
		channelHolder.itemView.setTag(channel);
		channelHolder.itemView.setOnClickListener(itemClickListener);
	}

	@Override
	public int getItemCount() {
		return channels == null ? 0 : channels.size();
	}

	public static class ChannelHolder extends RecyclerView.ViewHolder {
		private ImageView coverImage;
		private TextView nameText;

		public ChannelHolder(View itemView) {
			super(itemView);
			coverImage = (ImageView) itemView.findViewById(R.id.imgBack);
			nameText = (TextView) itemView.findViewById(R.id.tvName);
			// Width becomes the screen width and height that width times the ratio, truncated: a
			// 1000 px wide screen gives a 479 px tall card.
			ResourceAdapter.applyAspectRatio(itemView.getContext(), itemView, 0.47962964f);
		}
	}

	OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Channel channel = (Channel) v.getTag();
			Intent intent = new Intent(v.getContext(),
					ChannelDetailActivity.class);
			// putExtra accepting a Channel means Channel is Serializable or Parcelable; the detail
			// screen reads it back under the "channel" key.
			intent.putExtra("channel", channel);
			v.getContext().startActivity(intent);
		}
	};
}
