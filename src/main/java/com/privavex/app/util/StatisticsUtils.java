package com.privavex.app.util;

import android.content.Context;

/**
 * Counts the advertising events (impressions and clicks, by event id) in the app's preferences.
 */
public class StatisticsUtils {

    private final Context context;

    public StatisticsUtils(Context context) {
        // Holds the application context, so no activity is kept alive.
        this.context = context.getApplicationContext();
    }

    public void recordEvent(Context context, int eventId) {
        // Each event id has its own counter, for example "event_3".
        String key = "event_" + eventId;
        // A missing counter counts as 0, so the first event stores 1. The cast assumes the value
        // was stored as an Integer.
        int count = (Integer) PrefsHelper.getPreference(this.context, key, 0) + 1;
        PrefsHelper.putPreference(this.context, key, count);
        LogUtil.debug("event " + eventId + ": " + count);
    }

    public void onEvent(Context context, int eventId) {
        recordEvent(context, eventId);
    }
}
