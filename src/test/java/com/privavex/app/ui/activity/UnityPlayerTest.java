package com.privavex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.privavex.app.AppConfig;
import com.privavex.app.R;
import com.privavex.app.ui.newactivity.VRVideoDetailActivity;
import com.privavex.app.ui.newactivity.VipCenterActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/** The Unity host: the player in its frame, the bridge answers and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UnityPlayerTest.NoNativeCode.class)
public class UnityPlayerTest {

    /** Unity's native engine library is not here: NativeActivity creates as a plain activity. */
    @Implements(NativeActivity.class)
    public static class NoNativeCode extends ShadowActivity {
        @RealObject
        private Activity nativeActivity;

        @Implementation
        protected void onCreate(Bundle state) {
            Reflector.reflector(ActivityCreate.class, nativeActivity).onCreate(state);
        }

        @ForType(Activity.class)
        interface ActivityCreate {
            @Direct
            void onCreate(Bundle state);
        }
    }

    @Test
    public void hostsThePlayerAndAnswersTheBridge() {
        UnityPlayerActivity.setVideoUrl("http://video.example/a.mp4");
        UnityPlayerActivity.setAdvertisingUrl("");
        UnityPlayerActivity.setVideoId("12");
        UnityPlayerActivity.setCataIdSelected("3");
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        assertTrue(unity.unityPlayer.getParent() == unity.findViewById(R.id.fl_unityplayer_parent));
        assertEquals("http://video.example/a.mp4", unity.GetVideoUrl());
        assertTrue(unity.IsMembers());
        assertFalse(unity.IsAR());
        unity.CloseSplash();
        assertEquals(View.GONE, unity.findViewById(R.id.imgshade).getVisibility());

        unity.MemberCenter();
        Intent vip = shadowOf(unity).getNextStartedActivity();
        assertEquals(VipCenterActivity.class.getName(), vip.getComponent().getClassName());
        assertTrue(vip.getBooleanExtra("isFromUnity", false));
        unity.UnityARBack();
        Intent back = shadowOf(unity).getNextStartedActivity();
        assertEquals(VRVideoDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("12", back.getStringExtra("vId"));
    }

    @Test
    public void savesAScreenshotForTheGalleryAndSharesTheView() throws Exception {
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        String path = unity.GetScreenShotFullpathFileName();
        assertTrue(path.startsWith(AppConfig.screenshotDir) && path.endsWith(".png"));
        assertTrue(new File(AppConfig.screenshotDir).isDirectory());
        unity.OnUnitySaveImg(path);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + path, scan.getDataString());

        unity.onShareView((ImageView) unity.findViewById(R.id.imgshade));
        assertEquals(unity.getString(R.string.shared_fail), ShadowToast.getTextOfLatestToast());
    }
}
