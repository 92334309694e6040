package com.privavex.app.ui.activity;

import static com.privavex.app.ui.activity.MineTab.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.Channel;
import com.privavex.app.entity.User;
import com.privavex.app.ui.newactivity.AllChannelActivity;
import com.privavex.app.ui.newactivity.ChannelDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Channel detail (a star's channel, or a channel of videos by page), and the full channel grid. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    /**
     * Builds a channel with only the fields these tests read, and the picture URL carries the id
     * so each channel gets its own.
     */
    static Channel channel(String cataId, String cataType, String name) {
        Channel channel = new Channel();
        channel.setCataId(cataId);
        channel.setCataType(cataType);
        channel.setName(name);
        channel.setSpecialPic("http://api.example:86/static/special_" + cataId + ".png");
        return channel;
    }

    /**
     * Returns only once the adapter has items and at least one row is laid out, because every
     * caller taps getChildAt(0) straight away.
     */
    private static RecyclerView open(Channel channel) {
        ChannelDetailActivity screen = Robolectric.buildActivity(ChannelDetailActivity.class,
                new Intent().putExtra("channel", channel)).setup().get();
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void starChannelFollowsUnfollowsAndShares() {
        User user = MineTab.login();
        RecyclerView list = open(channel("102", "1", "陈一凡"));
        list.getChildAt(0).findViewById(R.id.imgFocus).performClick();
        // The follow must show up in the server's list for this user, not just as a toast.
        Screens.idleUntil(() -> api("starconcern", "starconcernList", "userSign", user.getUserSign()).contains("\"starId\":\"102\""));
        Screens.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Without this, the next tap could reach the row from before the reload and follow again
        // instead of unfollowing.
        Screens.settle(); // the column reloaded after the follow is shown, so the next tap unfollows
        MineTab.idle(100);
        list.getChildAt(0).findViewById(R.id.imgFocus).performClick();
        Screens.idleUntil(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        // After the unfollow toast, star 102 must be gone from the server list as well.
        assertTrue(!api("starconcern", "starconcernList", "userSign", user.getUserSign()).contains("\"starId\":\"102\""));

        list.getChildAt(0).findViewById(R.id.imgShare).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.shared_sina_img).performClick();
        Screens.idleUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void otherChannelShowsItsVideosUnderItsHeader() {
        App.user = null;
        Screens.server();
        // A channel of cataType "2", opened with no user logged in.
        RecyclerView list = open(channel("2", "2", "明星"));
        // channel 2 holds star 103, whose videos are 1005 and 1006
        assertEquals(3, list.getAdapter().getItemCount());
        MineTab.idle(100);
        assertEquals(Arrays.asList("幕后花絮", "独家专访"), Arrays.asList(
                Screens.texts(list.getChildAt(1)).get(0), Screens.texts(list.getChildAt(2)).get(0)));
        // The header row keeps its share button even with no user.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgShare).getVisibility());
    }

    @Test
    public void allChannelsHandsThePickedChannelBack() {
        App.channels = new ArrayList<>(Arrays.asList(channel("1", "2", "VR"), channel("2", "2", "明星")));
        AllChannelActivity screen = Robolectric.buildActivity(AllChannelActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rv_view);
        MineTab.idle(100);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).findViewById(R.id.vView).performClick();
        assertTrue(screen.isFinishing());
        // The caller reads result code 200 and the "position" extra; the second cell gives
        // position 1.
        assertEquals(200, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("position", -1));
    }
}
