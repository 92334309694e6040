/*
 * Shows a grid of stars, each with a name, a fan count and a head image. The adapter owns its own
 * list: addStars appends to it and replaceStars swaps its contents, and both then redraw every
 * row. onBindViewHolder fills a row from the Star at its position. Tapping the image opens
 * ColumnInfoActivity with the isFromFocus flag and an Artist built from the star's id, name and
 * head image. Image sizes are fixed once per created view in StarViewHolder, from the screen
 * width.
 */
package com.privavex.app.adapter2;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.newentity.Star;
import com.privavex.app.entity.Artist;
import com.privavex.app.ui.activity.ColumnInfoActivity;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.ScreenUtil;
import com.privavex.app.util.StringFormatter;

import java.util.ArrayList;
import java.util.List;

public class StarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The caller's elements are copied into this list by addAll, so later changes to the caller's
	 * list do not reach the adapter.
	 */
	private List<Star> stars = new ArrayList<Star>();

	public void addStars(List<Star> stars) {
		this.stars.addAll(stars);
		notifyDataSetChanged();
	}

	public void replaceStars(List<Star> stars) {
		// Clearing first makes the new list the whole content rather than an addition to it.
		this.stars.clear();
		this.stars.addAll(stars);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return stars == null ? 0 : stars.size();
	}

	private View createItemView(ViewGroup parent, int layoutId) {
		return LayoutInflater.from(parent.getContext()).inflate(layoutId,
				parent, false);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		final StarViewHolder viewHolder = (StarViewHolder) holder;
		final Star star = stars.get(position);
		viewHolder.nameView.setText(star.getStarName());
		viewHolder.fanceView.setText(star.getFuncsCount());
		String fans = star.getFuncsCount();
		// The raw count set just above is passed with the view to StringFormatter.formatCount.
		StringFormatter.formatCount(viewHolder.fanceView, fans);
		ImageLoader.loadWithPlaceholder(viewHolder.channelButton.getContext(),
				viewHolder.channelButton, star.getHeadImg(),
				R.drawable.img_star_holder, R.drawable.img_star_holder);
		// A new listener is set on each bind, so a recycled row opens the star now bound to it and
		// not the one it showed before.
		viewHolder.channelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.log("sid:" + star.getStarId());
				viewHolder.channelButton.getContext().startActivity(
						new Intent(viewHolder.channelButton.getContext(),
								ColumnInfoActivity.class)
								.putExtra("isFromFocus", true)
								.putExtra("artist", new Artist(star.getStarId(), star.getStarName(), star.getHeadImg())));
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View view = createItemView(parent, R.layout.item_star);
		return new StarViewHolder(view);
	}

	static class StarViewHolder extends RecyclerView.ViewHolder {
		ImageButton channelButton;
		TextView nameView;
		TextView fanceView;

		public StarViewHolder(View view) {
			super(view);
			channelButton = (ImageButton) view.findViewById(R.id.imgChannel);
			nameView = (TextView) view.findViewById(R.id.tvChannelName);
			fanceView = (TextView) view.findViewById(R.id.tvFance);
			int width = ScreenUtil.getScreenWidth(view.getContext());
			ViewGroup.LayoutParams params = channelButton.getLayoutParams();
			// Each image takes half the screen width less 25 px, and its height is 10 px less than
			// that; on a 1080 px screen this gives (1080 - 25) / 2 = 527 wide and 517 high.
			params.width = (width - 25) / 2;
			params.height = params.width - 10;
		}
	}
}
