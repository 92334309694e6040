// Stand-in for the shizhefei ViewPagerIndicator library's Indicator (not served here): the
// listener a tab indicator calls to restyle each tab as the selection moves.
package com.shizhefei.view.indicator;

import android.view.View;

public interface Indicator {

    interface OnTransitionListener {
        /** selectPercent is 1 for the selected tab and 0 for the others. */
        void onTransition(View view, int position, float selectPercent);
    }
}
