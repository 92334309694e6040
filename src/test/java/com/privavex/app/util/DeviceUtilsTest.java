package com.privavex.app.util;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.privavex.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class DeviceUtilsTest {

    @Test
    public void requestsCarryTheModelAndTheBuildsVersion() {
        // The model string is passed through unchanged.
        assertEquals(Build.MODEL, DeviceUtils.getMobileType());
        // the manifest declares no versionName, so the build's one is sent
        assertEquals(AppConfig.VERSION_NAME, DeviceUtils.getVersionName(LitePalApplication.getContext()));
        // No device number is available under the test, and the result is an empty string, not
        // null.
        assertEquals("", DeviceUtils.getDeviceNo());
    }
}
