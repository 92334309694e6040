/*
 * Shows comments in a RecyclerView, one row per CommentEntity. onCreateViewHolder inflates the
 * comment row layout and caches its child views in CommentViewHolder. onBindViewHolder fills them
 * with the avatar, nickname, formatted time and text for the row's position. The adapter keeps the
 * list it was given and reads it on each bind, so changes to that list appear only after the
 * RecyclerView is notified of them.
 */
package com.privavex.app.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privavex.app.R;
import com.privavex.app.newentity.CommentEntity;
import com.privavex.app.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<CommentEntity> entities;
	private Context context;
	/**
	 * One formatter is shared by every row and gives the time as year-month-day and 24-hour time
	 * with seconds.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public CommentAdapter2(Context context, List<CommentEntity> entities) {
		this.context = context;
		this.entities = entities;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can exist before any comments arrive.
		return entities == null ? 0 : entities.size();
	}

	private View createItemView(ViewGroup parent, int layoutId) {
		// Passing the parent lets the row's layout params resolve against the RecyclerView, and
		// false leaves attaching the row to the RecyclerView itself.
		return LayoutInflater.from(parent.getContext()).inflate(layoutId,
				parent, false);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		CommentViewHolder viewHolder = (CommentViewHolder) holder;
		CommentEntity entity = entities.get(position);
		// The placeholder shows while the photo loads; dontAnimate skips Glide's fade so a
		// recycled avatar switches at once.
		Glide.with(context).load(entity.getPhoto()).dontAnimate().placeholder(R.drawable.img_header_photo_unlogin)
				.into(viewHolder.avatarView);
		viewHolder.nameView.setText(entity.getNickName());
		// addTime is in seconds
		Date date = new Date(Long.parseLong(entity.getAddTime()) * 1000);
		// For example, addTime "60" becomes 60000 ms and formats as one minute past the epoch in
		// the device's time zone; a non-numeric value makes parseLong throw NumberFormatException.
		String time = dateFormat.format(date);
		viewHolder.timeView.setText(time);
		viewHolder.contentView.setText(entity.getCommentContent());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View view = createItemView(parent, R.layout.new_item_videodetail_comments);
		return new CommentViewHolder(view);
	}

	static class CommentViewHolder extends RecyclerView.ViewHolder {
		CircleImageView avatarView;
		TextView nameView;
		TextView timeView;
		TextView contentView;
		ImageView vipIcon;

		public CommentViewHolder(View view) {
			super(view);
			avatarView = (CircleImageView) view.findViewById(R.id.userIcon);
			nameView = (TextView) view.findViewById(R.id.userName);
			timeView = (TextView) view.findViewById(R.id.sendTime);
			contentView = (TextView) view.findViewById(R.id.message);
			vipIcon = (ImageView) view.findViewById(R.id.icon_v);
		}
	}
}
