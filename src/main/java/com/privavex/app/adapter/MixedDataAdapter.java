/*
 * Feeds a list of string maps into a list with three row layouts chosen by each map's "type"
 * value: 0 for text, 1 for one image, 2 for a group of images of which only the first is shown.
 * Each map's "data" value holds the text, the image address, or several addresses joined with
 * semicolons. Images load through Glide with a placeholder and a fade animation, GIFs as animated
 * GIFs. Tapping a group image reports the row position to the ImageClickListener.
 */
package com.privavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privavex.app.R;
import com.privavex.app.util.ScreenUtil;

import java.util.List;
import java.util.Map;

/**
 * 一个数据适配器，用于3中不同的视图类型
 */
public class MixedDataAdapter extends BaseAdapter {
	/**
	 * Static, so a value set through setViewTypeCount on any instance applies to all of them;
	 * getViewTypeCount returns it, and it starts at 0.
	 */
	private static int viewTypeCount = 0;// 数据列表中视图种类数
	private LayoutInflater inflater = null;
	private Context context;
	private List<Map<String, String>> items;// 数据列表
	private ImageClickListener clickListener = null;
	private int screenHeight = 0;

	public MixedDataAdapter(Context aContext, List<Map<String, String>> items,
			ImageClickListener imageClickListener) {
		this.context = aContext;
		this.items = items;
		inflater = LayoutInflater.from(context);
		clickListener = imageClickListener;
		// It is not read in this class.
		screenHeight = ScreenUtil.getScreenHeight(aContext);
	}

	/**
	 * 文本数据视图
	 */
	class TextHolder {
		TextView text;
	}

	/**
	 * 单图视图
	 */
	class SingleImageHolder {
		ImageView singleImage;
	}

	/**
	 * 多图视图
	 */
	class ImagesHolder {
		ImageView images;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A "type" of "1" yields 1; a missing or non-numeric value makes parseInt throw.
	 */
	@Override
	public int getItemViewType(int position) {
		// 根据items数据集，判断当前位置的视图类型
		return Integer.parseInt(items.get(position).get("type"));
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		TextHolder textHolder = null;
		SingleImageHolder singleHolder = null;
		ImagesHolder imagesHolder = null;
		// The type picks both the layout to inflate and the holder class that a recycled view's
		// tag is cast to.
		int type = getItemViewType(position);
		// 首先判断当前视图类型
		// 再判断convertView是否为null,
		if (convertView == null) {
			// 当前的position为空，则创建视图和相应的viewHolder
			switch (type) {
			case 0:
				// 文本类型
				convertView = inflater.inflate(
						R.layout.item_listview_mixdata_text, null);
				textHolder = new TextHolder();
				textHolder.text = (TextView) convertView
						.findViewById(R.id.text);

				convertView.setTag(textHolder);
				break;
			case 1:
				// 单图类型
				convertView = inflater.inflate(
						R.layout.item_listview_mixdata_singleimage, null);
				singleHolder = new SingleImageHolder();
				singleHolder.singleImage = (ImageView) convertView
						.findViewById(R.id.single_image);
				convertView.setTag(singleHolder);
				break;
			case 2:
				// 多图类型
				convertView = inflater.inflate(
						R.layout.item_listview_mixdata_images, null);
				imagesHolder = new ImagesHolder();
				imagesHolder.images = (ImageView) convertView
						.findViewById(R.id.images);
				convertView.setTag(imagesHolder);
				break;
			}
		} else {
			switch (type) {
			case 0:
				// 文本类型
				textHolder = (TextHolder) convertView.getTag();
				break;
			case 1:
				// 单图类型
				singleHolder = (SingleImageHolder) convertView.getTag();
				break;
			case 2:
				// 多图类型
				imagesHolder = (ImagesHolder) convertView.getTag();
				break;
			}
		}

		// Only the holder matching type is set, and the switch below uses only that one.
		Map<String, String> item = items.get(position);
		if (item != null) {
			switch (type) {
			case 0:
				textHolder.text.setText(item.get("data"));
				break;
			// A path ending in ".gif" loads through asGif so it animates; both branches cache the
			// source data on disk.
			case 1:
				// 单图类型处理

				if (item.get("data").endsWith(".gif")) {
					Glide.with(context).load(item.get("data")).asGif()
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.placeholder(R.drawable.default_image)
							.animate(R.anim.alpha_anim).into(singleHolder.singleImage);
				} else {
					Glide.with(context).load(item.get("data"))
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.placeholder(R.drawable.default_image)
							.animate(R.anim.alpha_anim).into(singleHolder.singleImage);
				}

				break;
			// "a.gif;b.jpg" splits into two paths and only a.gif is loaded, as a GIF; a value with
			// no semicolon gives a one-element array.
			case 2:
				// 多图处理
				final String[] images = item.get("data").split(";");
				if (images[0].endsWith(".gif")) {
					Glide.with(context).load(images[0]).asGif()
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.placeholder(R.drawable.default_image)
							.animate(R.anim.alpha_anim).into(imagesHolder.images);
				} else {
					Glide.with(context).load(images[0])
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.placeholder(R.drawable.default_image)
							.animate(R.anim.alpha_anim).into(imagesHolder.images);
				}

				// The click reports the row position, not which image; the listener is replaced on
				// each bind so it holds the current position.
				imagesHolder.images.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						clickListener.onImageClick(position);
					}
				});
				break;
			}
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	public void setViewTypeCount(int viewTypeCount) {
		MixedDataAdapter.viewTypeCount = viewTypeCount;
	}

	// 图片点击监听事件
	public interface ImageClickListener {
		public void onImageClick(int pos);
	}
}
