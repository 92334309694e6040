package com.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The OpenUDID of this install: read from the preferences that OpenUdidService serves to other
 * apps, or made once and stored there.
 */
final class UdidHelper {

    private static String openUdid = null;

    /**
     * Synchronized so that two first calls can't each make and store a different id.
     */
    static synchronized void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        openUdid = preferences.getString("openudid", null);
        if (openUdid == null) {
            openUdid = HashUtils.md5(UUID.randomUUID().toString());
            // commit writes before returning, so the id is on disk once init ends.
            preferences.edit().putString("openudid", openUdid).commit();
        }
        DeviceInfo.initialized = true;
    }

    /**
     * True only after init, the one place openUdid is set.
     */
    static boolean isInitialized() {
        return openUdid != null;
    }

    static String getOpenUdid() {
        return openUdid;
    }
}
