// Stand-in for the shizhefei ViewPagerIndicator library's ScrollBar (not served here): the bar
// drawn under the selected tab.
package com.shizhefei.view.indicator.slidebar;

public interface ScrollBar {

    int getColor();

    int getHeight();
}
