package com.privavex.app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets the active network that ConnectivityManager reports; only its type and connected state
     * vary between tests.
     */
    private void activeNetwork(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, type, subtype 0, available, and state. Both states
        // follow the connected flag.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void wifiCountsAsNetworkAndAsWifi() {
        activeNetwork(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(NetworkUtil.isNetworkAvailable(context));
        assertTrue(NetworkUtil.isWifi(context));
    }

    @Test
    public void mobileDataIsNetworkButNoWifi() {
        activeNetwork(ConnectivityManager.TYPE_MOBILE, true);
        // isConnected and isWifiConnected are covered here; isNetworkAvailable and isWifi are
        // covered above.
        assertTrue(NetworkUtil.isConnected(context));
        assertFalse(NetworkUtil.isWifiConnected(context));
    }

    @Test
    public void noConnectedNetworkIsNoNetwork() {
        // A Wi-Fi network that is present but disconnected counts neither as a network nor as
        // Wi-Fi.
        activeNetwork(ConnectivityManager.TYPE_WIFI, false);
        assertFalse(NetworkUtil.isNetworkConnected(context));
        assertFalse(NetworkUtil.isWifi(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network at all, the helper must return false rather than throw.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkAvailable(context));
    }
}
