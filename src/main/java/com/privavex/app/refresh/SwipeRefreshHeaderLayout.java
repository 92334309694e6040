/*
 * FrameLayout base for refresh headers that implements Refreshable and SwipeStateListener with
 * empty bodies, so a subclass overrides only the callbacks it needs. The shorter constructors pass
 * null attributes and style 0 down to the three-argument FrameLayout constructor.
 */
package com.privavex.app.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRefreshHeaderLayout extends FrameLayout implements Refreshable, SwipeStateListener {

	public SwipeRefreshHeaderLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onRefreshing() {
		
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
		
	}

	@Override
	public void resetState() {
		
	}

	@Override
	public void hideSuccess() {
		
	}

	@Override
	public void onPreparing() {
		
	}

}
