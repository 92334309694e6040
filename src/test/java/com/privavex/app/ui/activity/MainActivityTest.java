package com.privavex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.Channel;
import com.privavex.app.entity.User;
import com.privavex.app.ui.column.MineFragment;
import com.privavex.app.ui.column.RecommendFragment;
import com.privavex.app.ui.fragment.ChannelFragment;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.PrefsHelper;
import com.privavex.app.widget.BottomTabLayout;
import com.privavex.app.widget.DragLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The main screen: tabs, the drawer of channels, the new-message dot, the AR pack offer, back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        Screens.server();
        App.channels.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> App.channels.size() == 2);
        return main;
    }

    @Test
    public void tabsSwitchFromTheBarAndTheDrawerOpensAChannel() {
        MainActivity main = start();
        assertEquals(2, DataSupport.findAll(Channel.class).size());
        TextView title = main.findViewById(R.id.tv_title_middle);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0") instanceof RecommendFragment);

        main.findViewById(R.id.tab_mine).performClick();
        MineTab.idle(0);
        assertEquals("我的", title.getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("2") instanceof MineFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("2").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("0").isVisible());

        main.findViewById(R.id.img_title_left).performClick();
        MineTab.idle(400);
        ListView menu = main.findViewById(R.id.lv_menuitem);
        assertEquals("明星", ((Channel) menu.getAdapter().getItem(1)).getName());
        menu.performItemClick(null, 1, 1);
        MineTab.idle(400);
        assertEquals("频道", title.getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1") instanceof ChannelFragment);
        ViewPager pages = main.findViewById(R.id.vp_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void newMessagesPutADotOnTheBottomBar() {
        Screens.server();
        String reply = MineTab.api("users", "userLogin", "userName", "13800000001", "passWord", "secret01");
        App.user = new Gson().fromJson(new JsonParser().parse(reply).getAsJsonObject().getAsJsonArray("data").get(0), User.class);
        MainActivity main = start();
        Screens.idleUntil(() -> App.currentTabIndex == 2);
        BottomTabLayout bar = main.findViewById(R.id.btl_buttomtab);
        View mine = bar.getChildAt(2);
        Bitmap picture = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(picture));
        float dot = 4 * main.getResources().getDisplayMetrics().density;
        assertEquals(Color.RED, picture.getPixel(mine.getLeft() + mine.getWidth() * 3 / 4, mine.getTop() + (int) (dot * 2)));
    }

    @Test
    public void theArPackIsDownloadedOnRequestAndUnzipped() throws Exception {
        Screens.server();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.img_title_right).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        MineTab.idle(0);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals("http://www.downloads.example/apps/gs61.zip", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertEquals(Uri.fromFile(new File(AppConstants.HB_DIR, "gs61.zip")).toString(), queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));

        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(AppConstants.HB_DIR, "gs61.zip")))) {
            zip.putNextEntry(new ZipEntry("poster.png"));
            zip.write(new byte[]{1, 2, 3});
        }
        screen.pause().stop().restart().resume();
        MineTab.idle(0);
        int toasts = ShadowToast.shownToastCount();
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Screens.idleUntil(() -> new File(AppConstants.HB_DIR, "poster.png").exists() && !new File(AppConstants.HB_DIR, "gs61.zip").exists());
        assertTrue((Boolean) PrefsHelper.getPreference(main, "ar_hb_download", false));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        main.findViewById(R.id.img_title_right).performClick();
        assertEquals(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theArPackCompletesWhileAnotherScreenIsOnTop() {
        Screens.server();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.img_title_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        MineTab.idle(0);
        screen.pause().stop();
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        MineTab.idle(0);
        screen.restart().start().resume();
        assertTrue((Boolean) PrefsHelper.getPreference(main, "ar_hb_download", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_title_right).getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenLeavesOnASecondPress() {
        MainActivity main = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        DragLayout drawer = main.findViewById(R.id.rootView);
        main.findViewById(R.id.img_title_left).performClick();
        MineTab.idle(400);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        MineTab.idle(400);
        assertEquals(DragLayout.DragStatus.Close, drawer.getStatus());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
