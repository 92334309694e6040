// Stand-in for the shizhefei ViewPagerIndicator library's ColorBar (not served here): a plain
// bar of one colour and height under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

public class ColorBar implements ScrollBar {

    private final int color;
    private final int height;

    public ColorBar(Context context, int color, int height) {
        this.color = color;
        this.height = height;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
