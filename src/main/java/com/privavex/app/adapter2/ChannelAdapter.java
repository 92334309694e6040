/*
 * Shows the shared App.channels list in a RecyclerView, one square image tile with the channel
 * name per entry. onCreateViewHolder and onBindViewHolder delegate to create and bind. A click on
 * a tile reports its position to the OnChannelClickListener given at construction. The list is
 * read at bind time, so changes to App.channels appear only after the adapter is notified.
 */
package com.privavex.app.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.entity.Channel;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.ScreenUtil;

public class ChannelAdapter extends RecyclerView.Adapter {

	private OnChannelClickListener listener;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bind((ChannelViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return create(parent, viewType);
	}

	public ChannelAdapter(OnChannelClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// A null channel list counts as zero rows.
		return App.channels == null ? 0 : App.channels.size();
	}

	private View inflateItemView(ViewGroup parent, int layoutResId) {
		return LayoutInflater.from(parent.getContext()).inflate(layoutResId,
				parent, false);
	}

	static class ChannelViewHolder extends RecyclerView.ViewHolder {
		View clickView;
		ImageView channelImage;
		TextView channelName;

		public ChannelViewHolder(View itemView) {
			super(itemView);
			this.clickView = itemView.findViewById(R.id.vView);
			this.channelImage = (ImageView) itemView
					.findViewById(R.id.imgChannel);
			this.channelName = (TextView) itemView
					.findViewById(R.id.tvChannelName);
			int width = ScreenUtil.getScreenWidth(itemView.getContext());

			// 每行三个正方形
			ViewGroup.LayoutParams lp = channelImage.getLayoutParams();
			// The screen width less 30 px is split into three equal squares; a 1080 px screen
			// gives (1080 - 30) / 3 = 350 px.
			lp.width = (width - 30) / 3;
			lp.height = lp.width;

			// The click target is sized to exactly cover the square image.
			clickView.getLayoutParams().width = lp.width;
			clickView.getLayoutParams().height = lp.height;
		}

	}

	public void bind(ChannelViewHolder holder, final int position) {
		Channel v = App.channels.get(position);
		holder.channelName.setText(v.getName());
		ImageLoader.display(holder.channelImage.getContext(),
				holder.channelImage, v.getSpecialPic());
		// Position is captured when the row is bound, so a click reports the index from that bind.
		holder.clickView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onChannelClick(position);
			}
		});
	}

	public interface OnChannelClickListener {
		void onChannelClick(int positon);
	}

	public ChannelViewHolder create(ViewGroup parent, int viewType) {
		View v = inflateItemView(parent, R.layout.item_all_channel);
		return new ChannelViewHolder(v);
	}

}
