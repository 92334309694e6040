/*
 * Caches the child views of one inflated list-item layout so an adapter can rebind a recycled row
 * without repeated lookups. get either inflates a new row and stores the holder in that row's tag,
 * or takes the holder back out of a recycled row's tag and updates its position. findView fills
 * the SparseArray cache lazily, and each set method goes through it and returns the holder so
 * calls can be chained.
 */
package com.privavex.app.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privavex.app.R;

public class ViewHolder {
	// 你所要做的只是在ListView的getView方法中
	// 直接一句话, 比如：
	// ViewHolder holder= ViewHolder.get(context, convertView, parent,
	// R.layout.item, position);
	// 就这么简单插入这个代码，完成你对控件的操作。

		private final SparseArray<View> views;

		/** 当前布局文件 **/
		private View convertView;
		/** 当前position **/
		private int position;
	 	

		/**
		 * 得到一个ViewHolder
		 */
		public static ViewHolder get(Context context, View convertView,
				ViewGroup parent, int layoutId, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder(context, parent, layoutId, position);
			} else {
				// A non-null convertView must have been created here, since its tag has to hold a
				// ViewHolder; any other view gives a ClassCastException or a null dereference.
				holder = (ViewHolder) convertView.getTag();
				holder.position = position;
			}
			return holder;
		}

		/**
		 * 构造函数
		 */
		private ViewHolder(Context context, ViewGroup parent, int layoutId,
				int position) {
			this.position = position;
			this.views = new SparseArray<View>();
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			// The tag is what lets get recover this holder when the row comes back recycled.
			convertView.setTag(this);
		}

		/**
		 * 得到ViewHolder关联的View
		 */
		public View getConvertView() {
			return this.convertView;
		}

		/**
		 * 得到ViewHolder 位置
		 */
		public int getPosition() {
			return this.position;
		}

		/**
		 * 根据控件ID，来获得对应控件View
		 */
		@SuppressWarnings("unchecked")
		public <T extends View> T findView(int viewId) {
			View v = views.get(viewId);
			// A miss searches the layout and caches the result; a cached null still reads as
			// missing, so an absent id is searched again on every call.
			if (v == null) {
				v = convertView.findViewById(viewId);
				views.put(viewId, v);
			}
			return (T) v;
		}
				

		/**
		 * 设置图片Bitmap
		 */
		public ViewHolder setImageBitmap2(int viewId, Bitmap bitmap) {
			ImageView view = findView(viewId);
			view.setImageBitmap(bitmap);
			return this;
		}
		/**
		 * 加载网络图片
		 */
		public ViewHolder setImageUrl(Context context, int viewId, String path) {
			 	// Glide loads the image asynchronously into the cached ImageView, cropped to fill
			 	// it and faded in with the alpha animation resource.
			 	Glide.with(context).load(path).centerCrop().crossFade().animate(R.anim.alpha_anim).into((ImageView) findView(viewId));
			return this;
		}
		

		/**
		 * 设置图片资源
		 */
		public ViewHolder setImageResource2(int viewId, int resId) {
			ImageView view = findView(viewId);
			view.setImageResource(resId);
			return this;
		}

		/**
		 * 设置文本
		 */
		public ViewHolder setText2(int viewId, String text) {
			TextView view = findView(viewId);
			view.setText(text);
			return this;
		}
}
