/*
 * When a broadcast arrives and Wi-Fi is not connected, sends the ACTION_STOPED_ALL action to
 * DownloadService and clears App.downloadVideos.
 */
package com.privavex.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.privavex.app.App;
import com.privavex.app.service.DownloadService;

public class NetBroadCastReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Any state without a Wi-Fi connection counts, whether or not mobile data is up.
        if (!wifiInfo.isConnected()) {
            Intent serviceIntent = new Intent(context, DownloadService.class);
            serviceIntent.setAction("ACTION_STOPED_ALL");
            context.startService(serviceIntent);
            App.downloadVideos.clear();
        }
    }
}
