package com.privavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView for use inside a ScrollView: it measures itself tall enough for all its rows, so the
 * ScrollView does the scrolling.
 */
public class ListView_InScrollView extends ListView {

	public ListView_InScrollView(Context context) {
		super(context);
	}

	public ListView_InScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListView_InScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size makes the ListView measure all its rows; shifting by 2
		// keeps the size within the bits a MeasureSpec has for it.
		int fullHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, fullHeight);
	}
}
