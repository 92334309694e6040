/*
 * A plain view that clears its background while a finger is down or moving, and restores the
 * 0x66000000 background on release.
 */
package com.privavex.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class OverlayView extends View {
	public OverlayView(Context context) {
		super(context);
	}

	public OverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returning true for every action claims the whole gesture, so later moves and the release
	 * arrive here; any other action, such as a cancel, also restores the background.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("-------按下------------");
			setBackgroundColor(Color.TRANSPARENT);
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("-------抬起------------");
			setBackgroundColor(0x66000000);
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("-------移动------------");
			setBackgroundColor(Color.TRANSPARENT);
			break;
		default:
			setBackgroundColor(0x66000000);
			break;
		}
		return true;
	}

}
