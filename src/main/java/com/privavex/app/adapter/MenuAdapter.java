/*
 * Lists the channels held in App.channels, one row per channel showing its name, with recycled
 * rows reusing a holder kept in the view's tag.
 */
package com.privavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.util.ViewInjector;

public class MenuAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	public MenuAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	static class MenuViewHolder {
		TextView nameText;
	}

	@Override
	public int getCount() {
		// Reads the shared App.channels on each call, so a null list yields no rows and a replaced
		// list shows after the next redraw.
		return App.channels == null ? 0 : App.channels.size();
	}

	@Override
	public Object getItem(int index) {
		return App.channels.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		MenuViewHolder holder = null;
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = this.inflater.inflate(R.layout.menu_list, parent,
					false);
			ViewInjector.inject(convertView);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.channelname);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		// The name is set on every bind, since a recycled row still shows the channel it held
		// before.
		holder.nameText.setText(App.channels.get(index).getName());
		return convertView;
	}
}
