package com.privavex.app.ui.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.api.HomeDataApi;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.ui.activity.MainActivity;
import com.privavex.app.ui.newactivity.VRVideoDetailActivity;
import com.privavex.app.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The recommend tab: the home feed from the server, its cache, pull to refresh, a row's detail. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private static final String CACHED = "{\"code\":\"200\",\"state\":\"1\",\"data\":{\"homeAdvPics\":[],\"list\":[{\"jsonName\":\"上次的精选\",\"datas\":"
            + "[{\"vId\":\"1\",\"cataId\":\"1\",\"cataType\":\"2\",\"title\":\"上次的视频\",\"videosType\":\"2\",\"titleImgPath\":\"http://api.example:86/static/c.png\"}]}]}}";

    @Test
    public void theFeedShowsBannersGroupsAndVideosAndARowOpensItsDetail() {
        Screens.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.swipe_target);
        Screens.idleUntil(() -> feed.getAdapter().getItemCount() > 0 && feed.getChildCount() > 2);
        // one banner row, four group rows and the twelve items of the groups
        assertEquals(17, feed.getAdapter().getItemCount());
        assertTrue(Screens.texts(feed).containsAll(java.util.Arrays.asList("VR精选", "外滩夜景VR")));

        feed.getChildAt(2).findViewById(R.id.overlay).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(VRVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("vId"));
    }

    @Test
    public void theCachedFeedShowsFirstAndAPullRefreshReplacesIt() {
        Screens.server();
        PrefsHelper.putPreference(RuntimeEnvironment.getApplication(), HomeDataApi.class.getSimpleName(), CACHED);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).create().start();
        RecyclerView feed = screen.get().findViewById(R.id.swipe_target);
        assertEquals(2, feed.getAdapter().getItemCount());

        SwipeToLoadLayout pull = screen.get().findViewById(R.id.swipeToLoadLayout);
        pull.setRefreshing(true);
        Screens.idleUntil(() -> feed.getAdapter().getItemCount() == 17);
        assertFalse(pull.isRefreshing());
        assertTrue(((String) PrefsHelper.getPreference(screen.get(), HomeDataApi.class.getSimpleName(), "")).contains("VR精选"));
    }
}
