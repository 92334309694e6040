/*
 * Shows VideoInfo search results as list rows, each with a cover, name, artist, description, views
 * total and source. The constructor reads the "from" text once. replaceItems or addItems then fill
 * the backing list and refresh the view, and getView binds each row through a holder cached as the
 * view's tag. The first row is drawn differently from the rest: its info block is shown, its photo
 * and artist text are hidden, and its name is blue.
 */
package com.privavex.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.entity.VideoInfo;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * Search result adapter: one row per video found.
 */
@SuppressLint("ResourceAsColor")
public class ArtistSearchAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Resource text read once in the constructor and put before every row's info source, so
	 * getView does no resource lookup for it.
	 */
	private String fromText;
	/**
	 * Created in the constructor and afterwards only cleared or appended to, never reassigned, so
	 * the null check in getCount cannot be true here.
	 */
	private List<VideoInfo> items;

	public ArtistSearchAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		items = new ArrayList<VideoInfo>();
		fromText = context.getResources().getString(R.string.from);
	}

	/** The first page of results replaces the rows. */
	public void replaceItems(List<VideoInfo> videos) {
		// Clearing first and then going through addItems means the whole replacement sends a
		// single notifyDataSetChanged.
		items.clear();
		addItems(videos);
	}

	public void addItems(List<VideoInfo> videos) {
		items.addAll(videos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArtistViewHolder holder;
		// A row is inflated only when the list has no recycled view to offer; its subviews are
		// looked up once and kept in the holder set as the tag.
		if (convertView == null) {
			holder = new ArtistViewHolder();
			convertView = inflater.inflate(R.layout.item_listview_search, parent, false);
			ViewInjector.inject(convertView);
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_artist_info);
			holder.photo = (ImageView) convertView.findViewById(R.id.img_search_photo);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.alumnView = (TextView) convertView.findViewById(R.id.tv_alumn_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			holder.fansView = (TextView) convertView.findViewById(R.id.tv_fance);
			holder.fromView = (TextView) convertView.findViewById(R.id.tv_from);
			convertView.setTag(holder);
		} else {
			holder = (ArtistViewHolder) convertView.getTag();
		}
		VideoInfo video = items.get(position);
		ImageLoader.display(context, holder.photo, video.getCoverImg());
		holder.nameView.setText(video.getVideoName());
		holder.alumnView.setText(video.getArtistName());
		holder.addressView.setText(video.getDescription());
		holder.fansView.setText(video.getViewsTotal());
		// The source is appended right after the prefix; no separator is added here.
		holder.fromView.setText(fromText + video.getInfoSource());
		// Both branches set every property they touch, because a recycled view may last have shown
		// another row; e.g. a view reused from position 0 for position 5 gets its photo and artist
		// text visible again and its name black.
		if (position == 0) {
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.photo.setVisibility(View.GONE);
			holder.alumnView.setVisibility(View.GONE);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			holder.infoLayout.setVisibility(View.GONE);
			holder.photo.setVisibility(View.VISIBLE);
			holder.alumnView.setVisibility(View.VISIBLE);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	static class ArtistViewHolder {
		ImageView photo;
		LinearLayout infoLayout;
		TextView nameView;
		TextView alumnView;
		TextView addressView;
		TextView fansView;
		TextView fromView;
	}
}
