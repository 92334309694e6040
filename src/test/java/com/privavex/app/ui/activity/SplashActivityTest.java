package com.privavex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.service.SplashService;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** The launcher: version, the advert of the next start, the cached image and video, enter. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void onlineTheAdvertIsKeptForNextStartAndEnterOpensTheMainScreen() {
        Screens.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.idleUntil(() -> !"".equals(PrefsHelper.getPreference(splash, "image_url", "")));
        assertEquals("版本 " + DeviceUtils.getVersionName(splash), ((TextView) splash.findViewById(R.id.tvVersionInfo)).getText().toString());
        assertEquals("http://api.example:86/static/adv_1.png", PrefsHelper.getPreference(splash, "image_url", ""));
        Intent service = shadowOf(splash.getApplication()).getNextStartedService();
        assertEquals(SplashService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://api.example:86/static/adv_1.mp4", service.getStringExtra(SplashService.videoUrlKey));

        splash.findViewById(R.id.btnGoMain).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineTheCachedImageShowsAndTheCachedVideoIsRefusedByTheLicence() throws Exception {
        Screens.server();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PrefsHelper.putPreference(app, "image_url", "http://api.example:86/static/adv_2.png");
        PrefsHelper.putPreference(app, SplashActivity.VIDEO_KEY, "cached.mp4");
        new File(AppConstants.SPLASH_DIR).mkdirs();
        new File(AppConstants.SPLASH_DIR, "cached.mp4").createNewFile();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.imgSplash);
        Screens.idleUntil(() -> image.getDrawable() != null);
        assertNotNull(splash.findViewById(R.id.orionVideoView));
        assertTrue(ShadowLog.getLogsForTag("Privavex").stream().anyMatch(l -> l.type == Log.ERROR && l.msg.toLowerCase().contains("licen")));
        assertNull(shadowOf(splash.getApplication()).getNextStartedService());

        splash.findViewById(R.id.btnGoMain).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
