/*
 * FrameLayout base for load-more footers that implements Loadable and SwipeStateListener with
 * empty bodies, so a subclass such as LoadMoreFooterView1 overrides only the callbacks it needs.
 * The shorter constructors pass null attributes and style 0 down to the three-argument FrameLayout
 * constructor.
 */
package com.privavex.app.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLoadMoreFooterLayout extends FrameLayout implements Loadable, SwipeStateListener {

	public SwipeLoadMoreFooterLayout(Context context) {
		this(context, null);
	}

	public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onLoading() {
		
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
		
	}

	@Override
	public void hideSuccess() {
		
	}

	@Override
	public void resetState() {
		
	}

	@Override
	public void onPreparing() {
		
	}
}
