/*
 * Binds a list of Comment objects to list rows showing avatar, nickname, comment text and time,
 * reusing row views through a holder kept in each view's tag. The last row hides its divider line.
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
import com.privavex.app.R;
import com.privavex.app.entity.Comment;
import com.privavex.app.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List<Comment> comments = new ArrayList<Comment>();
	private Context context;
	private LayoutInflater inflater;

	public CommentAdapter(Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Caches the row's child views so recycled rows skip the findViewById lookups.
	 */
	static class CommentViewHolder {
		ImageView headerImage;
		View divider;
		TextView timeAgo;
		TextView commentContent;
		TextView nickname;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return this.comments == null ? 0 : this.comments.size();
	}

	@Override
	public Object getItem(int index) {
		return this.comments.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		// A fresh row is inflated and its views looked up once; a recycled row takes back the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = this.inflater.inflate(R.layout.item_listview_comments,
					parent, false);
			ViewInjector.inject(convertView);
			holder.headerImage = (ImageView) convertView
					.findViewById(R.id.img_user_header);
			holder.divider = convertView.findViewById(R.id.line);
			holder.timeAgo = (TextView) convertView
					.findViewById(R.id.tv_time_ago);
			holder.commentContent = (TextView) convertView
					.findViewById(R.id.tv_comment_context);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_user_nickname);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		// Visibility is set in both branches because a recycled row may still carry the hidden
		// state; with 4 comments, only index 3 hides its divider.
		if (index == comments.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		Comment comment = this.comments.get(index);
		// Glide shows the logged-out avatar placeholder until the photo arrives, and dontAnimate
		// skips the fade so reused rows swap images at once.
		Glide.with(context)
				.load(comment.getPhoto())
				.dontAnimate()
				.placeholder(R.drawable.img_header_photo_unlogin)
				.into(holder.headerImage);

		holder.timeAgo.setText(comment.getSubmitTimes());
		holder.commentContent.setText(comment.getCommentContent());
		holder.nickname.setText(comment.getNickName());
		return convertView;
	}

}
