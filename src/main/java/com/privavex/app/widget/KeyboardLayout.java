package com.privavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A root layout that reports its size changes, such as the soft keyboard opening or closing
 * under an adjustResize window.
 */
public class KeyboardLayout extends RelativeLayout {

	private OnKeyboardStateListener keyboardStateListener;

	public interface OnKeyboardStateListener {
		void onKeyboardSizeChanged(int w, int h, int oldw, int oldh);
	}

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnkbdStateListener(OnKeyboardStateListener listener) {
		this.keyboardStateListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (keyboardStateListener != null) {
			// This fires on every size change, including the first layout (oldw and oldh are 0)
			// and rotation, so the listener must tell a keyboard change apart itself.
			keyboardStateListener.onKeyboardSizeChanged(w, h, oldw, oldh);
		}
	}
}
