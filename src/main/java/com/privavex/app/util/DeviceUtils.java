package com.privavex.app.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.privavex.app.App;
import com.privavex.app.AppConfig;
import com.sdk.core.DeviceInfo;

import java.io.File;

/**
 * Facts about the device and the app that requests send, and installing a downloaded update.
 * The no-argument forms read the application context.
 */
public class DeviceUtils {

    private static DeviceInfo info() {
        return DeviceInfo.getInstance(App.getContext());
    }

    /**
     * The Wi-Fi MAC address, "" when unknown.
     */
    public static String getMacAddress() {
        String mac = info().getMacAddress();
        return mac == null ? "" : mac;
    }

    public static String getMac() {
        return getMacAddress();
    }

    /**
     * The phone's device id (IMEI), "" when it can't be read.
     */
    public static String getDeviceId() {
        String id = info().getDeviceId();
        return id == null ? "" : id;
    }

    public static String getDeviceNo() {
        return getDeviceId();
    }

    /**
     * The phone model.
     */
    public static String getMobileType() {
        return info().getModel();
    }

    /**
     * The app's version name, as the package declares it or else as the build does.
     */
    public static String getAppVersion(Context context) {
        String version = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }
        return version == null ? AppConfig.VERSION_NAME : version;
    }

    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    /**
     * Clears the download notification and hands the APK to the system installer.
     */
    public static void installApk(String path, Context context, NotificationManager notificationManager, int notificationId) {
        notificationManager.cancel(notificationId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
