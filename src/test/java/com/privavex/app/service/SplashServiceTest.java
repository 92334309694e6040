package com.privavex.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.privavex.app.Screens;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.PrefsHelper;
import com.sdk.core.HashUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The splash video download: the new video is saved and recorded, older ones go. */
@RunWith(RobolectricTestRunner.class)
public class SplashServiceTest {

    @Test
    public void savesTheNewSplashVideoAndDropsTheOldOne() throws Exception {
        Screens.server();
        Context app = RuntimeEnvironment.getApplication();
        // A file already in the splash folder plays the older video that the service must remove.
        File old = new File(AppConstants.SPLASH_DIR + "old.mp4");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        String url = "http://api.example:86/static/adv_1.mp4";
        Intent intent = new Intent(app, SplashService.class).putExtra(SplashService.videoUrlKey, url);

        // onHandleIntent is called directly, so the download runs on the test thread and has
        // finished when the call returns.
        Robolectric.buildService(SplashService.class, intent).create().get().onHandleIntent(intent);

        // The saved file is named by the MD5 of the URL plus ".mp4".
        String name = HashUtils.md5(url) + ".mp4";
        assertTrue(new File(AppConstants.SPLASH_DIR + name).length() > 0);
        assertFalse(old.exists());
        // "video_key" keeps the file name, and videoUrlKey keeps the URL it came from.
        assertEquals(name, PrefsHelper.getPreference(app, "video_key", ""));
        assertEquals(url, PrefsHelper.getPreference(app, SplashService.videoUrlKey, ""));
    }
}
