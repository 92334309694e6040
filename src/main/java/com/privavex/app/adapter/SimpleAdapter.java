package com.privavex.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One text row per string, for the swipe-to-load sample screen.
 */
public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.TextHolder> {

	private List<String> items = new ArrayList<String>();

	public void setData(List<String> items) {
		// The list is kept, not copied. Later changes to it need another setData or a notify call.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself. parent is passed so the
		// row's layout params are built.
		return new TextHolder(LayoutInflater.from(parent.getContext())
				.inflate(android.R.layout.simple_list_item_1, parent, false));
	}

	@Override
	public void onBindViewHolder(TextHolder holder, int position) {
		holder.text.setText(items.get(position));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	static class TextHolder extends RecyclerView.ViewHolder {
		TextView text;

		TextHolder(View view) {
			super(view);
			// text1 is the TextView inside simple_list_item_1.
			text = (TextView) view.findViewById(android.R.id.text1);
		}
	}
}
