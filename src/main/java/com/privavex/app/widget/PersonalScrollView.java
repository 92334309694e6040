package com.privavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to a {@link ScrollActionListener}.
 */
public class PersonalScrollView extends ScrollView {

	private ScrollActionListener scrollActionListener;

	public interface ScrollActionListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public PersonalScrollView(Context context) {
		super(context);
	}

	public PersonalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setScrollActionListener(ScrollActionListener listener) {
		this.scrollActionListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires for scrolls made in code as well as by touch, with the new and old offsets in
		// pixels.
		if (scrollActionListener != null) {
			scrollActionListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
