package com.privavex.app.widget;

import android.widget.ImageView;

/**
 * Implementations open the share panel for the item at position; imageView is its cover.
 */
public interface ImageBinder {
	/**
	 * 分享点击
	 * @param imageView ImageView
	 */
	void onShareClick(int position, ImageView imageView);
}
