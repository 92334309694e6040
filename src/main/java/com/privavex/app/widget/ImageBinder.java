package com.privavex.app.widget;

import android.widget.ImageView;

/**
 * Implementations load the image for the item at position into the given view.
 */
public interface ImageBinder {
	/**
	 * 图片加载绑定
	 * @param imageView ImageView
	 */
	void bindImage(int position, ImageView imageView);
}
