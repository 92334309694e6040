/*
 * Lists PlayRecord entries with a thumbnail and title and supports a multi-select edit mode. The
 * mode field decides whether getView shows a checkbox on each row. toggleSelection adds a record
 * to selectedRecords or removes it, and deliverSelection passes that list to the ResultListener
 * given at construction. setMode always empties the selection, so choices never carry over from
 * one edit session to the next.
 */
package com.privavex.app.adapter;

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
import com.privavex.app.newentity.PlayRecord;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.ListMode;
import com.privavex.app.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class PlayRecordAdapter extends BaseAdapter {
	private Context context;
	private List<PlayRecord> records;
	private LayoutInflater inflater;
	private ListMode mode = ListMode.Normal;
	/**
	 * Membership is tested with contains and remove, so it depends on PlayRecord's equals;
	 * toggling the same record twice leaves it unselected.
	 */
	private List<PlayRecord> selectedRecords = new ArrayList<PlayRecord>();
	private ResultListener<List<PlayRecord>> callback;

	public PlayRecordAdapter(Context context, List<PlayRecord> records, ResultListener<List<PlayRecord>> callback) {
		super();
		this.context = context;
		this.records = records;
		this.callback = callback;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayRecordViewHolder holder;
		if (convertView == null) {
			holder = new PlayRecordViewHolder();
			convertView = inflater.inflate(R.layout.new_item_listview_watchlater, parent, false);
			ViewInjector.inject(convertView);
			holder.topLine = convertView.findViewById(R.id.vTopLine);
			holder.bottomLine = convertView.findViewById(R.id.vButtomLine);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkboxEditor);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.imgVideo);
			holder.titleView = (TextView) convertView.findViewById(R.id.tvVideoName);
			convertView.setTag(holder);
		} else {
			holder = (PlayRecordViewHolder) convertView.getTag();
		}
		final PlayRecord record = records.get(position);
		switch (mode) {
			case Editor:
				holder.checkBox.setVisibility(View.VISIBLE);
				// The checked state is set in both branches because recycled rows keep the state
				// of the record they showed before.
				if (selectedRecords.contains(record)) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
				break;
			// In Normal mode the checkbox is only hidden; its checked state stays as it was until
			// the row next binds in Editor mode.
			case Normal:
				holder.checkBox.setVisibility(View.GONE);
				break;
		}
		holder.titleView.setText(record.getTitle());
		ImageLoader.load(holder.thumbnail.getContext(), holder.thumbnail, record.getTitleImgPath());
		return convertView;
	}

	public void addRecords(List<PlayRecord> list) {
		records.addAll(list);
		notifyDataSetChanged();
	}

	public void setRecords(List<PlayRecord> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	public void setMode(ListMode mode) {
		this.mode = mode;
		selectedRecords.clear();
		notifyDataSetChanged();
	}

	public ListMode getMode() {
		return mode;
	}

	public void toggleSelection(PlayRecord record) {
		if (selectedRecords.contains(record)) {
			selectedRecords.remove(record);
		} else {
			selectedRecords.add(record);
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike setMode and toggleSelection, this does not call notifyDataSetChanged, so visible
	 * checkboxes stay checked until the next refresh.
	 */
	public void clearSelection() {
		selectedRecords.clear();
	}

	/**
	 * The callback gets the adapter's own selection list, not a copy, so a later clearSelection or
	 * setMode also empties the list it received.
	 */
	public void deliverSelection() {
		callback.onResult(selectedRecords);
	}

	static class PlayRecordViewHolder {
		ImageView thumbnail;
		TextView titleView;
		CheckBox checkBox;
		View topLine;
		View bottomLine;
	}
}
