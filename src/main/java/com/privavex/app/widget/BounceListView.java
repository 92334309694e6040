package com.privavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that may be pulled past its ends and springs back (over-scroll bounce).
 */
public class BounceListView extends ListView {

	/** Furthest over-scroll in dp. */
	private static final int MAX_BOUNCE_DP = 100;
	private final int maxBounce;

	public BounceListView(Context context) {
		this(context, null);
	}

	public BounceListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public BounceListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 100dp in pixels, for example 300 at density 3.
		maxBounce = (int) (MAX_BOUNCE_DP * context.getResources().getDisplayMetrics().density);
		// ALWAYS lets even a list shorter than the view bounce.
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		// Only the vertical limit is replaced; the horizontal one is passed through.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxBounce, isTouchEvent);
	}
}
