/*
 * Fills ListView rows for recommended videos with a Glide-loaded cover, the title, a formatted hit
 * count and a divider that is hidden on the last row. It keeps the caller's list reference without
 * copying, so the rows follow that list's current contents.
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
import com.privavex.app.newentity.VideoRecomment;
import com.privavex.app.util.StringFormatter;

import java.util.List;

public class VideoRecommendAdapter extends BaseAdapter {
	class VideoRecommendHolder {
		ImageView cover;
		TextView title;
		TextView hitCount;
		TextView divider;
	}

	private Context context;
	private List<VideoRecomment> recommends;
	private LayoutInflater inflater;

	public VideoRecommendAdapter(Context context, List<VideoRecomment> recommends) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.recommends = recommends;
	}

	@Override
	public int getCount() {
		return recommends != null ? recommends.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return recommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoRecommendHolder holder;
		if (convertView == null) {
			holder = new VideoRecommendHolder();
			// Inflated with a null root, so layout attributes on the layout's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.new_item_recommentlist, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.text);
			holder.hitCount = (TextView) convertView.findViewById(R.id.hitcount);
			holder.divider = (TextView) convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (VideoRecommendHolder) convertView.getTag();
		}
		VideoRecomment recommend = recommends.get(position);

        // The placeholder shows until the cover loads, so a recycled row does not keep the
        // previous video's image.
        Glide.with(context)
                .load(recommend.getTitleImgPath())
                .dontAnimate()
                .placeholder(R.drawable.default_image)
                .into(holder.cover);

		holder.title.setText(recommend.getTitle());
		String count = recommend.getHitCount();
		// Formatting and display of the count are left to StringFormatter, which writes into the
		// view.
		StringFormatter.showCount(holder.hitCount, count);
		// Set on every bind because recycled rows keep their old visibility. With 5 items, rows 0
		// to 3 show the divider and row 4 hides it.
		holder.divider.setVisibility((position != recommends.size()-1) ? View.VISIBLE : View.GONE);
		return convertView;
	}

}
