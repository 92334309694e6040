/*
 * Lists coin purchase options with single selection. The selected flag lives in each
 * MiCoinEntity2, so it survives rebinding and is seen by anyone else holding the list. selectItem
 * clears every flag, sets the one at the index, redraws all rows and returns that entity. A row
 * tap goes through selectItem and then hands the result to the optional WalletSelectListener.
 * onBindViewHolder picks the row background from the flag.
 */
package com.privavex.app.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.newentity.MiCoinEntity2;

import java.util.List;

public class WalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<MiCoinEntity2> coins;
	private WalletSelectListener listener;

	/**
	 * Returns null for a null or empty list; otherwise the index must be in range. Clearing before
	 * setting keeps at most one entity selected.
	 */
	public MiCoinEntity2 selectItem(int index) {
		MiCoinEntity2 entity = null;
		if (coins != null && coins.size() > 0) {
			clearSelection();
			coins.get(index).setSelect(true);
			// A full redraw is needed because the row selected before must also switch back to the
			// unselected background.
			notifyDataSetChanged();
			entity = coins.get(index);
		}
		return entity;
	}

	private void clearSelection() {
		int len = coins.size();
		for (int i = 0; i < len; i++) {
			coins.get(i).setSelect(false);
		}
	}

	public WalletAdapter(List<MiCoinEntity2> coins, WalletSelectListener listener) {
		this.coins = coins;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// size is called directly, so the list must not be null.
		return coins.size();
	}

	private View createItemView(ViewGroup parent, int layoutId) {
		return LayoutInflater.from(parent.getContext()).inflate(layoutId,
				parent, false);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		WalletViewHolder viewHolder = (WalletViewHolder) holder;
		final MiCoinEntity2 entity = coins.get(position);
		viewHolder.layout.setBackgroundResource(entity.isSelect() ? R.drawable.bg_walletitem_p : R.drawable.bg_walletitem_n);
		viewHolder.titleView.setText(entity.getName());
		viewHolder.priceView.setText("\uffe5"+entity.getGiftPrice());
		viewHolder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets exactly what selectItem returned, so it sees the entity just
				// marked as selected.
				MiCoinEntity2 entity = selectItem(position);
				if(listener!=null){
					listener.onSelected(entity);
				}
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View view = createItemView(parent, R.layout.item_list_wallet);
		return new WalletViewHolder(view);
	}

	/**
	 * Callback fired after a tap has changed the selection; the listener may be null, in which
	 * case taps only change the selection.
	 */
	public static interface WalletSelectListener{
		public void onSelected(MiCoinEntity2 entity);
	}
	
	static class WalletViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout layout;
		TextView titleView;
		TextView priceView;

		public WalletViewHolder(View view) {
			super(view);
			layout=(LinearLayout) view.findViewById(R.id.wallet_item_layout);
			titleView = (TextView) view.findViewById(R.id.wallet_item_title);
			priceView = (TextView) view.findViewById(R.id.wallet_item_price);
		}
	}
}
