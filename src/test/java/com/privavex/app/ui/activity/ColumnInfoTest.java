package com.privavex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.Artist;
import com.privavex.app.entity.Column;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A column (here star 101's) opened from the channel list: header, videos, follow, share, watch and download all. */
@RunWith(RobolectricTestRunner.class)
public class ColumnInfoTest {

    private static Column column(String id, boolean artist) {
        Column column = new Column();
        column.setCloId(id);
        column.setColumnName("林小雨");
        column.setLikesTotal("0");
        column.setArtister(artist);
        column.setVideoImg("http://api.example:86/static/star_" + id + ".png");
        return column;
    }

    private static ColumnInfoActivity open() {
        Column column = column("101", true);
        ColumnInfoActivity screen = Robolectric.buildActivity(ColumnInfoActivity.class,
                new Intent().putExtra("column", column).putExtra("position", 2)).setup().get();
        ListView list = screen.findViewById(R.id.lv_listview);
        Screens.idleUntil(() -> list.getAdapter().getCount() == 4 && list.getChildCount() > 1);
        return screen;
    }

    @Test
    public void channelTabShowsItsStarsAsArtistRowsThatOpenTheirPage() {
        Screens.server();
        App.channels.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> App.channels.size() == 2);
        main.findViewById(R.id.tab_channel).performClick();
        final View root = main.getWindow().getDecorView();
        Screens.idleUntil(() -> {
            Screens.layout(root, 1080, 20000);
            return root.findViewById(R.id.rl_isartist) != null;
        });
        View artist = root.findViewById(R.id.rl_isartist);
        String name = ((TextView) artist.findViewById(R.id.tv_name)).getText().toString();
        // the list hands an artist row's view on for reuse only to another artist row
        View row = artist;
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        assertNotEquals(list.getAdapter().getItemViewType(0), list.getAdapter().getItemViewType(list.getCount() - 1));
        artist.performClick();
        Intent open = null;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            open = next;
        }
        assertEquals(ColumnInfoActivity.class.getName(), open.getComponent().getClassName());
        ColumnInfoActivity page = Robolectric.buildActivity(ColumnInfoActivity.class, open).setup().get();
        assertEquals(name + "专栏", ((TextView) page.findViewById(R.id.tv_title_middle)).getText().toString());
    }

    private static ListView rows(Fragment page) {
        return page.getView().findViewById(R.id.lv_listview);
    }

    @Test
    public void followOnAStarsPageGoesBackToTheChannelRowItCameFromOnly() {
        MineTab.login();
        App.channels.clear();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.idleUntil(() -> App.channels.size() == 2);
        main.get().findViewById(R.id.tab_channel).performClick();
        MineTab.idle(0);
        Fragment channels = Screens.field(main.get(), "channelFragment");
        List<Fragment> pages = Screens.field(channels, "fragments");
        ViewPager pager = channels.getView().findViewById(R.id.vp_viewpager);
        pager.setCurrentItem(1); // the second channel's list is loaded as well
        Screens.idleUntil(() -> rows(pages.get(1)).getCount() > 0);
        pager.setCurrentItem(0);
        Screens.idleUntil(() -> rows(pages.get(0)).getCount() > 0);
        Screens.layout(main.get().getWindow().getDecorView(), 1080, 20000);
        rows(pages.get(0)).getChildAt(0).findViewById(R.id.rl_isartist).performClick();
        Intent open = null;
        for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
            open = next;
        }
        ColumnInfoActivity page = Robolectric.buildActivity(ColumnInfoActivity.class, open).setup().get();
        page.findViewById(R.id.img_focus).performClick();
        Screens.idleUntil(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));

        main.pause().resume();
        assertTrue(((Column) rows(pages.get(0)).getAdapter().getItem(0)).isFollow());
        assertFalse(((Column) rows(pages.get(1)).getAdapter().getItem(0)).isFollow());
    }

    @Test
    public void followOnHisPageIsListedInMyFollowsUntilUnfollowed() {
        MineTab.login();
        ColumnInfoActivity screen = open();
        screen.findViewById(R.id.img_focus).performClick();
        Screens.idleUntil(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
        MyFocusActivity follows = MineTab.open(R.id.rl_my_focus, MyFocusActivity.class);
        RecyclerView grid = follows.findViewById(R.id.swipe_target);
        Screens.idleUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("101", Screens.<List<Artist>>field(follows, "artists").get(0).getStarId());

        screen.findViewById(R.id.tv_focuesd).performClick();
        Screens.idleUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        follows = MineTab.open(R.id.rl_my_focus, MyFocusActivity.class);
        Screens.settle();
        assertEquals(0, ((RecyclerView) follows.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
    }

    @Test
    public void headerVideosFollowUnfollowAndShare() {
        MineTab.login();
        ColumnInfoActivity screen = open();
        assertEquals("林小雨专栏", ((TextView) screen.findViewById(R.id.tv_title_middle)).getText().toString());
        assertEquals("热门视频(3)", ((TextView) screen.findViewById(R.id.tv_hotvideosize)).getText().toString());

        screen.findViewById(R.id.img_focus).performClick();
        Screens.idleUntil(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
        int fans = Integer.parseInt(((TextView) screen.findViewById(R.id.tv_fance)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_focuesd).getVisibility());
        assertEquals(true, PrefsHelper.getPreference(screen, ColumnInfoActivity.EXTRA_IS_FOCUSED, false));
        assertEquals(2, PrefsHelper.getPreference(screen, ColumnInfoActivity.EXTRA_UPDATE_POSITION, -1));
        screen.findViewById(R.id.tv_focuesd).performClick();
        Screens.idleUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(fans - 1), ((TextView) screen.findViewById(R.id.tv_fance)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_focus).getVisibility());

        ListView list = screen.findViewById(R.id.lv_listview);
        list.getChildAt(1).findViewById(R.id.img_plance).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_sina).performClick();
        Screens.idleUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void watchAllAndDownloadAll() {
        MineTab.login();
        Screens.wifi();
        ColumnInfoActivity screen = open();
        screen.findViewById(R.id.img_watch_all).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("jsonAll").contains("外滩夜景VR"));

        screen.findViewById(R.id.img_downloadAll).performClick();
        Screens.idleUntil(() -> "已添加到下载队列".equals(ShadowToast.getTextOfLatestToast()));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("ACTION_START_ALL", service.getAction());
        @SuppressWarnings("unchecked")
        List<DownloadVideoInfo> queued = (List<DownloadVideoInfo>) service.getSerializableExtra("datas");
        assertEquals(3, queued.size());
        assertEquals("外滩夜景VR", queued.get(0).getTitle());
        assertTrue(queued.get(0).getVideo2K().endsWith("video_1001_2k.mp4"));
    }
}
