/*
 * Lists purchase records in a ListView with a normal mode and an editor mode. In editor mode each
 * row shows a checkbox that reflects whether its record is in the selected list. toggleSelection
 * flips that membership and redraws, and submitSelection hands the selected list to the callback.
 * setMode clears the selection each time it switches.
 */
package com.privavex.app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.callback.ResultListener;
import com.privavex.app.newentity.BuyRecord;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.ListMode;
import com.privavex.app.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class BuyRecordAdapter extends BaseAdapter {
	private ListMode mode = ListMode.Normal;
	private LayoutInflater inflater;
	private Context context;
	private ResultListener<List<BuyRecord>> callback;

	public BuyRecordAdapter(Context context, List<BuyRecord> records,
			ResultListener<List<BuyRecord>> callback) {
		this.context = context;
		// The caller's list is kept as given, so addRecords appends to that same list.
		this.records = records;
		this.callback = callback;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void addRecords(List<BuyRecord> records) {
		// records must be non-null here, or addAll throws NullPointerException.
		this.records.addAll(records);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		this.selected.clear();
	}

	public void submitSelection() {
		// Passes the live selected list, so later toggles or clears also change what the callback
		// received.
		callback.onResult(selected);
	}

	public void toggleSelection(BuyRecord record) {
		// Membership depends on BuyRecord's equals; if records do not override it, identity
		// decides.
		if (selected.contains(record)) {
			selected.remove(record);
		} else {
			selected.add(record);
		}
		notifyDataSetChanged();
	}

	private List<BuyRecord> records;
	private List<BuyRecord> selected = new ArrayList<BuyRecord>();

	@Override
	public int getCount() {
		// A null list is shown as empty.
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public ListMode getMode() {
		return mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuyRecordViewHolder holder;

		// Rows are inflated once and their holders are cached in the tag; recycled rows reuse the
		// holder.
		if (convertView == null) {
			holder = new BuyRecordViewHolder();
			convertView = inflater.inflate(
					R.layout.new_item_listview_watchlater, parent, false);
			ViewInjector.inject(convertView);
			holder.topLine = convertView.findViewById(R.id.vTopLine);
			holder.bottomLine = convertView.findViewById(R.id.vButtomLine);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkboxEditor);
			holder.cover = (ImageView) convertView.findViewById(R.id.imgVideo);
			holder.title = (TextView) convertView
					.findViewById(R.id.tvVideoName);
			convertView.setTag(holder);
		} else {
			holder = (BuyRecordViewHolder) convertView.getTag();
		}
		BuyRecord record = records.get(position);

		// The checked state is set explicitly on every bind because a recycled row still carries
		// the previous record's state.
		switch (mode) {
		case Normal:
			holder.checkBox.setVisibility(View.GONE);
			break;
		case Editor:
			holder.checkBox.setVisibility(View.VISIBLE);
			if (selected.contains(record)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			break;
		}

		holder.title.setText(record.getVideoTitle());
		ImageLoader.display(holder.cover.getContext(), holder.cover,
				record.getTitleImgPath());
		return convertView;
	}

	public void setRecords(List<BuyRecord> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	public void setMode(ListMode mode) {
		this.mode = mode;
		// Clears old picks so a new editing session starts empty.
		selected.clear();
		notifyDataSetChanged();
	}

	static class BuyRecordViewHolder {
		View topLine;
		View bottomLine;
		CheckBox checkBox;
		ImageView cover;
		TextView title;
	}
}
