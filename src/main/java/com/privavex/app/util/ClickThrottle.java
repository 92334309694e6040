package com.privavex.app.util;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops taps that come too soon: each interval keeps its own time of the last tap let through,
 * so the calls that share an interval share one window.
 */
public class ClickThrottle {

    /**
     * Keyed by interval, not by view: two buttons throttled with the same interval share one
     * window.
     */
    private final Map<Long, Long> lastTaps = new HashMap<Long, Long>();

    /**
     * True when a tap was let through less than interval ms ago; otherwise lets this one through.
     */
    public boolean isRapidTap(long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastTaps.get(interval);
        // A dropped tap does not move the window. With interval 500, taps at 0, 300 and 600 ms
        // give pass, drop, pass.
        if (last != null && now - last < interval) {
            return true;
        }
        lastTaps.put(interval, now);
        return false;
    }

    /**
     * Whether a point in screen coordinates (MotionEvent.getRawX/Y) lies on the view.
     */
    public static boolean isPointInView(View view, float rawX, float rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The right and bottom edges are exclusive.
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }
}
