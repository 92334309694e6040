package com.privavex.app.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's log: every call prints through android.util.Log while {@link #enabled} is set (App
 * turns it off). The one-argument forms log under the app's tag.
 */
public class LogUtil {

    private static final String TAG = "Privavex";

    /**
     * Public and mutable. Every call checks it, so switching it off silences logging at once.
     */
    public static boolean enabled = true;

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * log, d and print are aliases that all write at debug level under TAG.
     */
    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String msg) {
        debug(TAG, msg);
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void verbose(String msg) {
        if (enabled) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    /**
     * Logs a JSON reply indented; text that is no JSON object or array is logged as it is.
     */
    public static void printJson(String json) {
        // When logging is off, the reply is not parsed at all.
        if (!enabled) {
            return;
        }
        String text = json;
        try {
            if (json != null && json.trim().startsWith("{")) {
                // The text is indented 4 spaces per level.
                text = new JSONObject(json).toString(4);
            } else if (json != null && json.trim().startsWith("[")) {
                text = new JSONArray(json).toString(4);
            }
        } catch (JSONException e) {
            // Text that starts like JSON but does not parse is logged unchanged.
            text = json;
        }
        debug(TAG, text);
    }

    public static void logJson(String json) {
        printJson(json);
    }
}
