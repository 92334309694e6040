package com.privavex.app.ui.activity;

import static com.privavex.app.ui.activity.MineTab.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.Artist;
import com.privavex.app.entity.User;
import com.privavex.app.entity.VideoInfo;
import com.privavex.app.newentity.MyCollectionVideo;
import com.privavex.app.refresh.SwipeToLoadLayout;
import com.privavex.app.ui.newactivity.NormalVideoDetailActivity;
import com.privavex.app.ui.newactivity.VRVideoDetailActivity;
import com.privavex.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's lists: collection, followed stars, messages, play history, watch later. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

    private static final String[] ALL = {"1001", "1002", "1003", "1004", "1005", "1006", "1007", "3001", "4001", "4002", "5001", "6001"};

    private static int datas(String reply) {
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("datas").size();
    }

    private static void assertOpens(Class<?> screen, String vId, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(vId, intent.getStringExtra("vId"));
    }

    @Test
    public void collectionListsOpensAndDeletesSelectedAndAll() {
        User user = MineTab.login();
        for (String vId : new String[]{"1001", "1004", "1002"}) {
            api("videos", "collection", "userSign", user.getUserSign(), "vId", vId);
        }
        MyCollectionActivity screen = MineTab.open(R.id.rl_my_collection, MyCollectionActivity.class);
        ListView list = screen.findViewById(R.id.swipe_target);
        Screens.idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("雨中漫步VR", ((MyCollectionVideo) list.getAdapter().getItem(0)).getTitle());

        list.performItemClick(null, 1, 1);
        assertOpens(NormalVideoDetailActivity.class, "1004", shadowOf(screen).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        assertOpens(VRVideoDetailActivity.class, "1002", shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.tv_title_right).performClick();
        MineTab.idle(400);
        list.performItemClick(null, 0, 0);
        screen.findViewById(R.id.btnDelete).performClick();
        Screens.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, datas(api("videos", "collectionView", "userSign", user.getUserSign())));
        screen.findViewById(R.id.btnDeleteAll).performClick();
        Screens.idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, datas(api("videos", "collectionView", "userSign", user.getUserSign())));
    }

    @Test
    public void collectionComesByPage() {
        User user = MineTab.login();
        for (String vId : ALL) {
            api("videos", "collection", "userSign", user.getUserSign(), "vId", vId);
        }
        MyCollectionActivity screen = MineTab.open(R.id.rl_my_collection, MyCollectionActivity.class);
        ListView list = screen.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = screen.findViewById(R.id.swipeToLoadLayout);
        Screens.idleUntil(() -> list.getAdapter().getCount() == 10 && !swipe.isRefreshing());
        swipe.setLoadingMore(true);
        Screens.idleUntil(() -> list.getAdapter().getCount() == 12 && !swipe.isLoadingMore());
        assertFalse(swipe.isLoadMoreEnabled());
    }

    @Test
    public void followedStarsListAndOpenAStar() {
        User user = MineTab.login();
        api("starconcern", "addStarconcern", "userSign", user.getUserSign(), "sId", "101");
        api("starconcern", "addStarconcern", "userSign", user.getUserSign(), "sId", "102");
        MyFocusActivity screen = MineTab.open(R.id.rl_my_focus, MyFocusActivity.class);
        RecyclerView grid = screen.findViewById(R.id.swipe_target);
        Screens.idleUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);

        grid.getChildAt(0).findViewById(R.id.vView).performClick();
        Intent star = shadowOf(screen).getNextStartedActivity();
        assertEquals(ColumnInfoActivity.class.getName(), star.getComponent().getClassName());
        assertEquals("102", ((Artist) star.getSerializableExtra("artist")).getStarId());
    }

    @Test
    public void messagesComeByPageAndOneIsDeleted() {
        User user = MineTab.login();
        for (int i = 0; i < 10; i++) {
            String order = api("buy", "createOrder", "userSign", user.getUserSign(), "onlinePayCompany", "3", "orderType", "2");
            Store.markOrderPaid(new JsonParser().parse(order).getAsJsonObject().getAsJsonObject("data").get("orderCode").getAsString());
        }
        MyMessageActivity screen = MineTab.open(R.id.rl_my_message, MyMessageActivity.class);
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = screen.findViewById(R.id.swipeToLoadLayout);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 10 && !swipe.isRefreshing());
        assertTrue(swipe.isLoadMoreEnabled());
        swipe.setLoadingMore(true);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 11 && !swipe.isLoadingMore());
        assertFalse(swipe.isLoadMoreEnabled());

        MineTab.idle(100);
        list.getChildAt(0).findViewById(R.id.img_deletemsg).performClick();
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10, datas(api("message", "messageList", "userSign", user.getUserSign())));
    }

    @Test
    public void playHistoryComesByPageOpensAndDeletesSelectedAndAll() {
        User user = MineTab.login();
        for (String vId : ALL) {
            api("videos", "oneVideoDetail", "userSign", user.getUserSign(), "vId", vId);
        }
        PlayRecordActivity screen = MineTab.open(R.id.rl_paly_record, PlayRecordActivity.class);
        ListView list = screen.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = screen.findViewById(R.id.swipeToLoadLayout);
        Screens.idleUntil(() -> list.getAdapter().getCount() == 10 && !swipe.isRefreshing());
        // a refresh takes the rows away with the list until its reply comes
        screen.onRefresh();
        assertEquals(0, list.getCount());
        Screens.idleUntil(() -> list.getCount() == 10);
        swipe.setLoadingMore(true);
        Screens.idleUntil(() -> list.getAdapter().getCount() == 12 && !swipe.isLoadingMore());
        assertFalse(swipe.isLoadMoreEnabled());

        list.performItemClick(null, 0, 0);
        assertOpens(NormalVideoDetailActivity.class, "6001", shadowOf(screen).getNextStartedActivity());
        list.performItemClick(null, 11, 11);
        assertOpens(VRVideoDetailActivity.class, "1001", shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.tv_title_right).performClick();
        MineTab.idle(400);
        list.performItemClick(null, 11, 11);
        screen.findViewById(R.id.btnDelete).performClick();
        Screens.idleUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals(11, datas(api("videos", "playRecordList", "userSign", user.getUserSign())));
        screen.findViewById(R.id.btnDeleteAll).performClick();
        Screens.idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, datas(api("videos", "playRecordList", "userSign", user.getUserSign())));
    }

    @Test
    public void editModeSelectionTogglesAndIsDroppedWhenEditModeEnds() {
        User user = MineTab.login();
        api("videos", "oneVideoDetail", "userSign", user.getUserSign(), "vId", "1001");
        api("videos", "oneVideoDetail", "userSign", user.getUserSign(), "vId", "1004");
        PlayRecordActivity screen = MineTab.open(R.id.rl_paly_record, PlayRecordActivity.class);
        ListView list = screen.findViewById(R.id.swipe_target);
        Screens.idleUntil(() -> list.getAdapter().getCount() == 2);
        View edit = screen.findViewById(R.id.tv_title_right);

        edit.performClick();
        MineTab.idle(400);
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        MineTab.idle(100);
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkboxEditor)).isChecked());
        list.performItemClick(null, 0, 0);
        screen.findViewById(R.id.btnDelete).performClick();
        assertEquals(screen.getString(R.string.delete_hint), ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 1, 1);
        edit.performClick();
        MineTab.idle(400);
        edit.performClick();
        MineTab.idle(400);
        ShadowToast.reset();
        screen.findViewById(R.id.btnDelete).performClick();
        assertEquals(screen.getString(R.string.delete_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(2, datas(api("videos", "playRecordList", "userSign", user.getUserSign())));
    }

    @Test
    public void watchLaterListsTheUsersRowsAndRemovesThem() {
        User user = MineTab.login();
        for (String[] row : new String[][]{{"2", user.getUserName(), "a"}, {"2", user.getUserName(), "b"}, {"2", "13800000001", "c"}, {"", user.getUserName(), "d"}}) {
            VideoInfo video = new VideoInfo();
            video.setFirstPageData(row[0]);
            video.setUserAccounts(row[1]);
            video.setVideoName("video " + row[2]);
            video.setVideoUrl("http://api.example:86/static/" + row[2] + ".mp4");
            video.setVideoImg("http://api.example:86/static/" + row[2] + ".png");
            video.save();
        }
        Intent intent = MineTab.tapOlderTab(R.id.rl_watch_later);
        assertEquals(WatchLaterActivity.class.getName(), intent.getComponent().getClassName());
        WatchLaterActivity screen = Robolectric.buildActivity(WatchLaterActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("video a", ((VideoInfo) list.getAdapter().getItem(0)).getVideoName());

        list.getChildAt(0).findViewById(R.id.remove).performClick();
        MineTab.idle(100);
        list.getChildAt(0).findViewById(R.id.remove).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
        assertEquals(2, DataSupport.findAll(VideoInfo.class).size());
    }
}
