package com.privavex.app.danmaku;

import android.content.res.Resources;

/**
 * dp to pixel conversion for the danmaku layer, at the display's density.
 */
public class DanmakuDimens {

	public static int toPx(int dp) {
		return toPx((float) dp);
	}

	public static int toPx(float dp) {
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
