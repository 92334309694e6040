package com.privavex.app.ui.activity;

import static com.privavex.app.ui.activity.MineTab.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.User;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.ui.newactivity.LuHanActivity;
import com.privavex.app.ui.newactivity.TestActivity;
import com.privavex.app.ui.newactivity.VRVideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens nothing starts: the LuHan page and the swipe-to-load sample. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {

    @Test
    public void luHanOpensTheLatestPlayedVideo() {
        User user = MineTab.login();
        api("videos", "oneVideoDetail", "userSign", user.getUserSign(), "vId", "1003");
        LuHanActivity screen = Robolectric.buildActivity(LuHanActivity.class).setup().get();
        View button = screen.findViewById(R.id.btnToVideo);
        Intent[] opened = new Intent[1];
        Screens.idleUntil(() -> {
            button.performClick();
            return (opened[0] = shadowOf(screen).getNextStartedActivity()) != null;
        });
        assertEquals(VRVideoDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("1003", opened[0].getStringExtra("vId"));
        assertEquals("11", opened[0].getStringExtra("cataId"));
    }

    @Test
    public void sampleListShowsItsRowsAndEndsTheRefresh() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        SwipeToLoadLayout swipe = screen.findViewById(R.id.swipeToLoadLayout);
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        MineTab.idle(100);
        assertTrue(swipe.isRefreshing());
        assertEquals(100, list.getAdapter().getItemCount());
        assertEquals("0", ((TextView) list.getChildAt(0)).getText().toString());
        MineTab.idle(2500);
        assertFalse(swipe.isRefreshing());
    }
}
