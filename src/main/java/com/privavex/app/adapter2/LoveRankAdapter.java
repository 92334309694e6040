/*
 * Shows a ranking in a RecyclerView, where each row gets its rank from its position plus a love
 * count, nickname and photo. The first three positions each get their own line image and rank
 * colour, and every later row shares a default. Data comes in through appendLoves or replaceLoves,
 * each followed by a full notifyDataSetChanged refresh.
 */
package com.privavex.app.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.newentity.LVLove;
import com.privavex.app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LoveRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Created here and changed only in place, so the list is never null.
	 */
	private List<LVLove> loves = new ArrayList<>();

	public void appendLoves(List<LVLove> list) {
		loves.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return loves == null ? 0 : loves.size();
	}

	private View inflateItem(ViewGroup viewGroup, int resId) {
		return LayoutInflater.from(viewGroup.getContext()).inflate(resId,
				viewGroup, false);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		LoveRankHolder holder = (LoveRankHolder) viewHolder;
		LVLove item = loves.get(position);
		// Rank is position + 1, so the list's order decides the ranks. Concatenating with "" makes
		// it text rather than a resource id for setText.
		holder.levelText.setText("" + (position + 1));
		holder.loveCountText.setText(item.getLoveAllCount());
		holder.nickNameText.setText(item.getNickName());
		ImageLoader.displayPhoto(holder.starPhoto.getContext(), holder.starPhoto,
				item.getPhoto());
		// Every branch sets both the line image and the colour, so a recycled row never keeps
		// top-three styling. For example, position 1 shows rank 2 with silver_line and
		// base_silver.
		switch (position) {
		case 0:
			holder.lineImage.setImageResource(R.drawable.golden_line);
			holder.levelText.setTextColor(holder.levelText.getContext()
					.getResources().getColor(R.color.base_yellow));
			break;
		case 1:
			holder.lineImage.setImageResource(R.drawable.silver_line);
			holder.levelText.setTextColor(holder.levelText.getContext()
					.getResources().getColor(R.color.base_silver));
			break;
		case 2:
			holder.lineImage.setImageResource(R.drawable.copper_line);
			holder.levelText.setTextColor(holder.levelText.getContext()
					.getResources().getColor(R.color.base_copper));
			break;
		default:
			holder.lineImage.setImageResource(R.drawable.nomal_line);
			holder.levelText.setTextColor(holder.levelText.getContext()
					.getResources().getColor(R.color.base_text_6));
			break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflateItem(parent, R.layout.item_lvlist);
		return new LoveRankHolder(view);
	}

	/**
	 * Clears before adding so the list holds exactly the new entries; a null argument makes addAll
	 * throw after the clear.
	 */
	public void replaceLoves(List<LVLove> loves) {
		this.loves.clear();
		this.loves.addAll(loves);
		notifyDataSetChanged();
	}

	static class LoveRankHolder extends RecyclerView.ViewHolder {
		ImageView lineImage;
		ImageView starPhoto;
		TextView levelText;
		TextView nickNameText;
		TextView loveCountText;
		TextView loveNameText;

		public LoveRankHolder(View itemView) {
			super(itemView);
			lineImage = (ImageView) itemView.findViewById(R.id.imgLine);
			starPhoto = (ImageView) itemView.findViewById(R.id.imgStarPhoto);
			levelText = (TextView) itemView.findViewById(R.id.tvLV);
			nickNameText = (TextView) itemView.findViewById(R.id.tvStarName);
			loveCountText = (TextView) itemView.findViewById(R.id.tvLoveNO);
			loveNameText = (TextView) itemView.findViewById(R.id.tvLoveName);
		}
	}
}
