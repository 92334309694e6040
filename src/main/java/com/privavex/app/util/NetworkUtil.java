package com.privavex.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sdk.core.DeviceInfo;

/**
 * Network state of the device, and its address as sent with a login or registration.
 */
public class NetworkUtil {

    /**
     * Whether any network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network info is null when the device has no default network.
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The network must be connected, not merely present; a network that is still connecting
        // counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Whether the connected network is Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Mobile data and any other transport give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    /**
     * The device's IP address, "" when it has none.
     */
    public static String getIpAddress(Context context) {
        String ip = DeviceInfo.getInstance(context).getIpAddress(context);
        // A null answer from DeviceInfo becomes "".
        return ip == null ? "" : ip;
    }
}
