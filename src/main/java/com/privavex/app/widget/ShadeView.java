package com.privavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The splash image shading the Unity player until Unity reports that it has started.
 */
public class ShadeView extends ImageView {

	/** Called by Unity (off the UI thread) once its first frame is up. */
	public interface ShadeListener {
		/**
		 * Called off the UI thread, so implementations must post any view change to it.
		 */
		void CloseSplash();
	}

	public ShadeView(Context context) {
		super(context);
	}

	public ShadeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
