package com.privavex.app.drawing;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads the margins a view's layout params give it.
 */
public class BoundsCalculator {

    /**
     * Fills {@code margins} with the margins of {@code view}, or zeros when its layout params
     * have none.
     */
    public void calculate(Rect margins, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
            margins.set(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
        } else {
            // Callers reuse the same Rect, so it must be reset rather than left holding the
            // previous view's margins.
            margins.set(0, 0, 0, 0);
        }
    }
}
