package com.privavex.app.ui.activity;

import static com.privavex.app.ui.activity.MineTab.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.Artist;
import com.privavex.app.entity.User;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.ui.newactivity.PlaceVideoActivity;
import com.privavex.app.ui.newactivity.StarActivity;
import com.privavex.app.ui.newactivity.StarVideoListActivity;
import com.privavex.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The stars, a star's videos, and a place's videos with download all and watch all. */
@RunWith(RobolectricTestRunner.class)
public class StarsAndPlacesTest {

    @Test
    public void starsListOpensTheStarPage() {
        Screens.server();
        StarActivity screen = Robolectric.buildActivity(StarActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.swipe_target);
        Screens.idleUntil(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
        assertEquals("陈一凡", ((TextView) grid.getChildAt(1).findViewById(R.id.tvChannelName)).getText().toString());
        grid.getChildAt(1).findViewById(R.id.imgChannel).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(ColumnInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("102", ((Artist) page.getSerializableExtra("artist")).getStarId());
    }

    @Test
    public void aStarsVideosOfOneCategory() {
        Screens.server();
        StarVideoListActivity screen = Robolectric.buildActivity(StarVideoListActivity.class, new Intent()
                .putExtra("title", "VR视频").putExtra("sId", "101").putExtra("cataId", "11").putExtra("cataType", "2")).setup().get();
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("外滩夜景VR", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("VR视频", ((TextView) screen.findViewById(R.id.tv_other_title_middle)).getText().toString());
    }

    @Test
    public void placeVideosDownloadAllForMembersAndWatchAll() {
        User user = MineTab.login();
        Screens.wifi();
        PlaceVideoActivity screen = Robolectric.buildActivity(PlaceVideoActivity.class, new Intent()
                .putExtra("title", "上海外滩").putExtra("sId", "101").putExtra("placeId", "201")).setup().get();
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        screen.findViewById(R.id.btnStart).performClick();
        assertEquals("您还不是金牌会员，请充值金牌会员！", ShadowToast.getTextOfLatestToast());

        String order = api("buy", "createOrder", "userSign", user.getUserSign(), "onlinePayCompany", "3", "orderType", "2");
        Store.markOrderPaid(new JsonParser().parse(order).getAsJsonObject().getAsJsonObject("data").get("orderCode").getAsString());
        App.user = new Gson().fromJson(new JsonParser().parse(api("users", "userSignGetUsersInfor", "userSign", user.getUserSign()))
                .getAsJsonObject().getAsJsonArray("data").get(0), User.class);
        screen.findViewById(R.id.btnStart).performClick();
        Screens.idleUntil(() -> "已添加到下载队列".equals(ShadowToast.getTextOfLatestToast()));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        @SuppressWarnings("unchecked")
        List<DownloadVideoInfo> queued = (List<DownloadVideoInfo>) service.getSerializableExtra("datas");
        assertEquals("ACTION_START_ALL", service.getAction());
        assertEquals("外滩夜景VR", queued.get(0).getTitle());

        screen.findViewById(R.id.btnPause).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("jsonAll").contains("\"vId\":\"1001\""));
    }
}
