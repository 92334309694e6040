/*
 * Fills ListView rows for comments with a Glide-loaded round avatar, the nickname, the send time
 * formatted from epoch seconds, and the comment text. The adapter keeps the list reference it was
 * given without copying, so the count and rows follow that list's current contents.
 */
package com.privavex.app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privavex.app.R;
import com.privavex.app.newentity.CommentEntity;
import com.privavex.app.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	class CommentHolder {
        CircleImageView userIcon;
		TextView userName;
		TextView sendTime;
		TextView message;
        ImageView iconV;
	}
	private List<CommentEntity> comments;
	private LayoutInflater inflater;
	private Context context;

    /**
     * One formatter is shared by every row, and it uses the device's default time zone and locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


	public CommentAdapter(Context context, List<CommentEntity> comments) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder holder;
		if (convertView == null) {
			holder = new CommentHolder();
			// Inflated with a null root, so layout attributes on the layout's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.new_item_videodetail_comments, null);
			holder.userIcon = (CircleImageView) convertView.findViewById(R.id.userIcon);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.sendTime = (TextView) convertView.findViewById(R.id.sendTime);
			holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.iconV= (ImageView) convertView.findViewById(R.id.icon_v);
			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
		}
		CommentEntity comment = comments.get(position);

        // The placeholder shows while loading and replaces any avatar left in a recycled row;
        // dontAnimate skips the transition.
        Glide.with(context).load(comment.getPhoto())
                .dontAnimate()
                .placeholder(R.drawable.img_header_photo_unlogin)
                .into(holder.userIcon);
		holder.userName.setText(comment.getNickName());
        // addTime is in seconds
        Date date=new Date(Long.parseLong(comment.getAddTime())*1000L);
		String sendTime = dateFormat.format(date);
		holder.sendTime.setText(sendTime);
		holder.message.setText(comment.getCommentContent());

		return convertView;
	}

}
