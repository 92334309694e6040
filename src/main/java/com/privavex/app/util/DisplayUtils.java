package com.privavex.app.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes on the screen.
 */
public class DisplayUtils {

    /**
     * A text size in sp as pixels on this screen.
     */
    public static float scaleTextSize(Context context, float sp) {
        // Unlike dp, sp also follows the user's font size setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
