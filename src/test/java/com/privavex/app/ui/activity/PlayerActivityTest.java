package com.privavex.app.ui.activity;

import static com.privavex.app.Screens.field;
import static com.privavex.app.ui.newactivity.VRVideoDetailActivityTest.idle;
import static com.privavex.app.Screens.pressDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.newentity.VideoInfo;
import com.privavex.app.ui.newactivity.WalletActivity;
import com.privavex.app.util.AppConstants;
import com.privavex.app.widget.GiftAnimationDialog;
import com.privavex.app.widget.GiftOverlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

/** The 360° player: its list, the licence refusal, danmaku and gifts, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Every play waits for this toast as the sign that the player's setup has run.
     */
    private static final String REFUSAL = "No valid license for the current application could be found";
    private ActivityController<PlayerActivity> shown;

    @Before
    public void setUp() {
        Screens.server();
        Screens.wifi();
    }

    @After
    public void tearDown() {
        // Releases the player even when a test fails. Tests that destroy it themselves set shown
        // to null.
        if (shown != null) {
            shown.pause().stop().destroy();
        }
    }

    private static VideoInfo video(String vId, String title) {
        VideoInfo video = new VideoInfo();
        video.setvId(vId);
        video.setCataId("11");
        video.setTitle(title);
        video.setVideo2K("http://api.example:86/static/video_" + vId + "_2k.mp4");
        return video;
    }

    private PlayerActivity play(Intent intent) {
        // Names PlayerActivity, since the callers pass bare intents.
        intent.setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        shown = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        final PlayerActivity player = shown.get();
        Screens.idleUntil(() -> REFUSAL.equals(ShadowToast.getTextOfLatestToast()));
        return player;
    }

    private static String source(PlayerActivity player) throws Exception {
        // getVideoSource is private, so it is called by reflection.
        Method m = PlayerActivity.class.getDeclaredMethod("getVideoSource");
        m.setAccessible(true);
        return (String) m.invoke(player);
    }

    private static String current(PlayerActivity player) {
        return ((VideoInfo) field(player, "currentVideo")).getvId();
    }

    @Test
    public void listOfTwoIsRefusedByTheLicenceAndWrapsNextAndPrevious() {
        App.user = null;
        List<VideoInfo> list = Arrays.asList(video("1001", "外滩夜景VR"), video("1003", "海岛日出VR"));
        PlayerActivity player = play(new Intent().putExtra("jsonAll", new Gson().toJson(list)).putExtra("isCollection", true));
        assertEquals("1001", current(player));
        player.playNextVideo();
        assertEquals("1003", current(player));
        // Next from the last video wraps to the first.
        player.playNextVideo();
        assertEquals("1001", current(player));
        // Previous from the first wraps to the last.
        player.playPreviousVideo();
        assertEquals("1003", current(player));
    }

    @Test
    public void downloadedCopyWinsOverTheUrl() throws Exception {
        App.user = null;
        VideoInfo video = video("1001", "外滩夜景VR");
        PlayerActivity player = play(new Intent().putExtra("vId", "1001").putExtra("videoInfo", video));
        // With no download row the URL is played.
        assertEquals(video.getVideo2K(), source(player));

        File local = new File(AppConstants.VIDEO_DIR, "外滩夜景VR.mp4");
        local.getParentFile().mkdirs();
        local.createNewFile();
        // A row with the same video2K plus the file in VIDEO_DIR makes the local copy win. The
        // same player answers differently, so the source is looked up on each call.
        DownloadVideoInfo row = new DownloadVideoInfo();
        row.setVideo2K(video.getVideo2K());
        row.save();
        assertEquals(AppConstants.VIDEO_DIR + "外滩夜景VR.mp4", source(player));
        // Removed so other tests find no local copy.
        local.delete();
    }

    @Test
    public void olderVideoInfoIsPlayedByItsCodeNameAndUrl() {
        App.user = null;
        com.privavex.app.entity.VideoInfo old = new com.privavex.app.entity.VideoInfo();
        old.setVideoCode("1003");
        old.setVideoName("海岛日出VR");
        old.setVideoUrl("http://api.example:86/static/video_1003_2k.mp4");
        PlayerActivity player = play(new Intent().putExtra("videoInfo", old));
        VideoInfo video = field(player, "currentVideo");
        // The older entity is mapped: code to vId, name to title, URL to video2K.
        assertEquals("1003", video.getvId());
        assertEquals("海岛日出VR", video.getTitle());
        assertEquals(old.getVideoUrl(), video.getVideo2K());
    }

    @Test
    public void danmakuAreLoadedShownHiddenPausedAndResumed() {
        App.user = null;
        final PlayerActivity player = play(new Intent().putExtra("videoInfo", video("1001", "外滩夜景VR")));
        final DanmakuView view = (DanmakuView) player.findViewById(R.id.danmakuView);
        // Waits until the server's danmaku, at least two, are loaded.
        Screens.idleUntil(() -> ((List<?>) field(view, "danmakus")).size() >= 2);

        CheckBox toggle = (CheckBox) player.findViewById(R.id.cbDanmuOC);
        toggle.performClick();
        assertFalse((Boolean) field(view, "danmakuVisible"));
        toggle.performClick();
        assertTrue((Boolean) field(view, "danmakuVisible"));

        player.findViewById(R.id.playbutton).performClick();
        assertFalse((Boolean) field(view, "paused"));
        // Pausing the activity pauses the danmaku, and resuming resumes them.
        shown.pause();
        assertTrue((Boolean) field(view, "paused"));
        shown.resume();
        assertFalse((Boolean) field(view, "paused"));
    }

    @Test
    public void advertOfTheDetailIsShown() {
        App.user = null;
        final PlayerActivity player = play(new Intent().putExtra("videoInfo", video("1001", "外滩夜景VR")));
        Screens.idleUntil(() -> player.findViewById(R.id.advslogo_image).getVisibility() == View.VISIBLE);
        player.findViewById(R.id.advs_image).performClick();
        Intent advert = shadowOf(player).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), advert.getComponent().getClassName());
        assertEquals("player", advert.getStringExtra("type"));
    }

    @Test
    public void aTapOnThePictureShowsTheControllerAndItsGiftButtonOpensTheGifts() {
        App.user = null;
        PlayerActivity player = play(new Intent().putExtra("videoInfo", video("1001", "外滩夜景VR")));
        View gift = player.findViewById(R.id.gift_btn);
        // The gift button is hidden until the controller shows.
        assertFalse(gift.isShown());
        View root = player.getWindow().getDecorView();
        // Laid out at 1920 × 1080, so 960, 540 is the centre.
        Screens.layout(root, 1920, 1080);
        long t = SystemClock.uptimeMillis(); // a tap in the middle of the screen, which the picture fills
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 960, 540, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 960, 540, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the tap is confirmed as single
        assertTrue(gift.isShown());
        gift.performClick();
        assertTrue(((View) field(player, "playerOverlay")).isShown());
    }

    /** Opens the gift overlay from the controller and sends one of the gift at a position. */
    private static void sendGift(PlayerActivity player, int position) {
        player.findViewById(R.id.gift_btn).performClick();
        final GiftOverlayView overlay = field(player, "playerOverlay");
        final RecyclerView gifts = (RecyclerView) overlay.findViewById(R.id.gift_list);
        // Waits until the gift list has loaded.
        Screens.idleUntil(() -> gifts.getAdapter().getItemCount() > 0);
        View root = player.getWindow().getDecorView();
        // Lays out the list so the view holder at the position exists.
        Screens.layout(root, 1920, 1080);
        gifts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_layout).performClick();
        overlay.findViewById(R.id.submit_btn).performClick();
        idle();
    }

    @Test
    public void freeGiftIsSentWithItsLoveAndDanmakuAtThePlayTime() {
        // This account can afford the free gift. The 03 account below cannot afford gift 1.
        Screens.login("13800000001", "secret01");
        PlayerActivity player = play(new Intent().putExtra("videoInfo", video("1001", "外滩夜景VR")));
        final DanmakuView view = (DanmakuView) player.findViewById(R.id.danmakuView);
        Screens.idleUntil(() -> ((List<?>) field(view, "danmakus")).size() >= 2);
        final int before = ((List<?>) field(view, "danmakus")).size();
        player.findViewById(R.id.playbutton).performClick();
        // Five seconds into play, so the gift goes out at a non-zero play time, for example 5320
        // ms becomes 5000.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        sendGift(player, 0);
        long sentAt = view.getCurrentTime() / 1000 * 1000; // the play time the gift went out at, in whole seconds
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftAnimationDialog);
        // The free gift shows its love value in the animation dialog.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("+ 1真爱值"));
        Screens.idleUntil(() -> ((List<?>) field(view, "danmakus")).size() > before);
        shown.pause().stop().destroy();

        // The next viewer sees the gift among the screen's danmaku, at the second it was sent.
        player = play(new Intent().putExtra("videoInfo", video("1001", "外滩夜景VR")));
        final DanmakuView next = (DanmakuView) player.findViewById(R.id.danmakuView);
        Screens.idleUntil(() -> ((List<?>) field(next, "danmakus")).size() > before);
        StringBuilder seen = new StringBuilder();
        for (Object item : (List<?>) field(next, "danmakus")) {
            BaseDanmaku danmaku = (BaseDanmaku) item;
            seen.append(danmaku.plainText).append(" @").append(danmaku.time).append("; ");
        }
        assertTrue(seen.toString(), seen.toString().contains("小明/n送了1个鲜花 @" + sentAt + ";"));
    }

    @Test
    public void closingRightAfterAGiftDropsItsPendingDanmaku() {
        Screens.login("13800000001", "secret01");
        PlayerActivity player = play(new Intent().putExtra("videoInfo", video("1001", "外滩夜景VR")));
        sendGift(player, 0);
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftAnimationDialog);
        player.findViewById(R.id.close).performClick();
        assertTrue(player.isFinishing());
        shown.pause().stop().destroy();
        // Already destroyed, so tearDown skips it.
        shown = null;
        // 3 s passes the 2.5 s delay of the gift's danmaku.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        idle(); // the gift's danmaku, 2.5 s after the gift, must not reach the released player
    }

    @Test
    public void giftWithoutEnoughCoinsLeadsToTheWallet() {
        Screens.login("13800000003", "secret03");
        PlayerActivity player = play(new Intent().putExtra("videoInfo", video("1001", "外滩夜景VR")));
        sendGift(player, 1);
        // The dialog's positive button leads to the wallet.
        pressDialog(player, "dialogFragment", DialogInterface.BUTTON_POSITIVE);
        assertEquals(WalletActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }
}
