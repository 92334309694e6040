package com.privavex.app.util;

import android.content.Context;

import com.privavex.app.api.HomeDataApi;
import com.privavex.app.api.StarColumnRequest;
import com.privavex.app.newentity.ResourseEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Keeps the last reply of a list in the app's preferences, under a key per list, so a screen can
 * show it before the network answers.
 */
public class ResourceLoader {

    public static void cacheResource(Context context, String key, String data) {
        PrefsHelper.putPreference(context, key, data);
    }

    /**
     * Keeps only the first page of a paged list.
     */
    public static void cacheWhenFlagged(Context context, String key, String data, int page) {
        // Pages count from 1. Any other page, including 0, is not stored.
        if (page == 1) {
            cacheResource(context, key, data);
        }
    }

    /**
     * The cached home feed, parsed as HomeDataApi parses it; null when none is cached.
     */
    public static List<ResourseEntity> loadHomeResources(Context context, String key) {
        // "" stands for nothing cached. The cast assumes this key was stored as a String.
        String data = (String) PrefsHelper.getPreference(context, key, "");
        if (data.length() == 0) {
            return null;
        }
        try {
            // The cached text is the whole reply, and home sections are read from its "data"
            // object. A reply without "data" throws, and the method returns null.
            return HomeDataApi.parseHomeSections(new JSONObject(data).getJSONObject("data"));
        } catch (JSONException e) {
            // A cache that does not parse is treated as no cache.
            LogUtil.error(e.toString());
            return null;
        }
    }

    /**
     * A cached star page, parsed as StarColumnRequest parses it; null when none is cached.
     */
    public static List<ResourseEntity> loadStarColumns(Context context, String key) {
        String data = (String) PrefsHelper.getPreference(context, key, "");
        if (data.length() == 0) {
            return null;
        }
        try {
            // Star pages are parsed from the whole reply, not from a "data" object.
            return StarColumnRequest.parseStarList(new JSONObject(data));
        } catch (JSONException e) {
            LogUtil.error(e.toString());
            return null;
        }
    }
}
