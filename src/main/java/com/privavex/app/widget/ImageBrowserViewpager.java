package com.privavex.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The image browser's ViewPager. While locked (an image is zoomed) it does not page, so drags pan
 * the image.
 */
public class ImageBrowserViewpager extends ViewPager {

	private boolean locked;

	public ImageBrowserViewpager(Context context) {
		super(context);
	}

	public ImageBrowserViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (locked) {
			// Not intercepting leaves every drag to the child image.
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// A zoomable image's multi-touch can leave ViewPager with a pointer it no longer has.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While locked, touches that reach the pager itself are not consumed.
		return !locked && super.onTouchEvent(ev);
	}
}
