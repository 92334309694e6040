/*
 * Shows prepaid payment records in a RecyclerView with sticky month headers. Rows are read through
 * getItem from PrepaidAdapter. Each row shows the gift name, the amount, a status text mapped from
 * the state code, and the formatted time. Rows whose parsed month value is equal share a header,
 * and that header shows the month text of its row.
 */
package com.privavex.app.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.header.StickyHeaderAdapter;
import com.privavex.app.list.PrepaidAdapter;

public class PrepaidRecordAdapter extends PrepaidAdapter<RecyclerView.ViewHolder> implements
		StickyHeaderAdapter<RecyclerView.ViewHolder> {

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bind((PrepaidViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return create(parent, viewType);
	}

	class PrepaidViewHolder extends RecyclerView.ViewHolder {
		TextView typeText;
		TextView timeText;
		TextView priceText;
		TextView statusText;

		public PrepaidViewHolder(View itemView) {
			super(itemView);
			typeText = (TextView) itemView.findViewById(R.id.tvPrepaidType);
			timeText = (TextView) itemView.findViewById(R.id.tvTimeToSecond);
			priceText = (TextView) itemView.findViewById(R.id.tvPrice);
			statusText = (TextView) itemView.findViewById(R.id.tvPrepaidStatus);
		}
	}

	public PrepaidViewHolder create(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_prepaid_view, parent, false);
		return new PrepaidViewHolder(v);
	}

	public void bind(PrepaidViewHolder holder, int position) {
		System.out.println("position " + position);
		holder.typeText.setText(getItem(position).getGiftName());
		// The amount is shown after the prefix "￥: ".
		holder.priceText.setText("￥: " + getItem(position).getMoney());
		String stateStr="";
		// State "1" maps to failed, "2" to paid, and "3" to unpaid; any other value, null
		// included, shows as cancelled. Comparing from the literal side keeps a null state from
		// throwing.
		if("1".equals(getItem(position).getState())){
			stateStr="支付失败";
		}else if("2".equals(getItem(position).getState())){
			stateStr="支付成功";
		}else if("3".equals(getItem(position).getState())){
			stateStr="未支付";
		}else {
			stateStr="支付取消";
		}
		holder.statusText.setText(stateStr);
		holder.timeText.setText(getItem(position).getDataFormat());
	}

	@Override
	public long getHeaderId(int position) {

		// The month string must parse as a long, or Long.parseLong throws NumberFormatException;
		// equal values group rows under one header.
		return Long.parseLong(getItem(position).getDataIntMonthFormat());
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.view_header, parent, false);
		// An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
		RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(v) {
		};
		return vh;
	}

	/**
	 * The root of view_header must be a TextView, because itemView is cast straight to one.
	 */
	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		((TextView) holder.itemView).setText(String.valueOf(getItem(position)
				.getDataMonthFormat()));
	}

}
