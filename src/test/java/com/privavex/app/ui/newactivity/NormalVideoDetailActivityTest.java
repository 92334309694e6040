package com.privavex.app.ui.newactivity;

import static com.privavex.app.Screens.field;
import static com.privavex.app.ui.newactivity.VRVideoDetailActivityTest.idle;
import static com.privavex.app.Screens.pressDialog;
import static com.privavex.app.ui.newactivity.VRVideoDetailActivityTest.texts;
import static com.privavex.app.ui.newactivity.VRVideoDetailActivityTest.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.newentity.VideoDetailInfo;
import com.privavex.app.ui.activity.FullScreenOrdinaryPlayerActivity;
import com.privavex.app.ui.activity.H5Activity;
import com.privavex.app.ui.activity.LoginActivity;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.WeChatPay;
import com.privavex.server.Store;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.privavex.app.widget.GiftAnimationDialog;
import com.privavex.app.widget.OrdinaryPlayerControler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

/** The flat video detail against the replacement server: 1004 free, 1005 paid, 1006 VIP-only. */
@RunWith(RobolectricTestRunner.class)
public class NormalVideoDetailActivityTest {

    private ActivityController<? extends Activity> shown;

    @Before
    public void setUp() throws Exception {
        Screens.server();
        Screens.wifi();
        Field toast = ToastUtil.class.getDeclaredField("instance");
        toast.setAccessible(true);
        toast.set(null, null);
    }

    @After
    public void tearDown() {
        close();
    }

    private void close() {
        if (shown != null) {
            shown.pause().stop().destroy();
            shown = null;
        }
    }

    /** Opens the detail as the feed does (vId, cataId, cataType), closing the screen opened before. */
    private NormalVideoDetailActivity open(String vId) {
        close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalVideoDetailActivity.class)
                .putExtra("vId", vId).putExtra("cataId", "12").putExtra("cataType", "2");
        ActivityController<NormalVideoDetailActivity> controller =
                Robolectric.buildActivity(NormalVideoDetailActivity.class, intent).setup();
        shown = controller;
        final NormalVideoDetailActivity activity = controller.get();
        // The gift box beats forever; under the paused looper its frames would never let idle() end.
        ((com.nineoldandroids.animation.ObjectAnimator) field(activity, "giftAnimation")).cancel();
        Screens.idleUntil(() -> field(activity, "videoDetail") != null);
        return activity;
    }

    /** The surface comes up, as it does once the screen is drawn; the screen then starts its player. */
    private static void surfaceCreated(Activity activity, int surfaceId) {
        SurfaceView surface = (SurfaceView) activity.findViewById(surfaceId);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** A tap a moment after the last one (the screen drops taps closer than 200 ms). */
    private static void tap(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        activity.findViewById(id).performClick();
    }

    private static void playable(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 0));
    }

    @Test
    public void feedOpensTheFreeVideo() {
        App.user = null;
        Intent intent = VRVideoDetailActivityTest.fromFeed("街头舞蹈");
        assertEquals(NormalVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NormalVideoDetailActivity> controller =
                Robolectric.buildActivity(NormalVideoDetailActivity.class, intent).setup();
        shown = controller;
        final NormalVideoDetailActivity activity = controller.get();
        ((com.nineoldandroids.animation.ObjectAnimator) field(activity, "giftAnimation")).cancel();
        Screens.idleUntil(() -> activity.findViewById(R.id.videodetail_empty_layout).getVisibility() == View.GONE);
        assertTrue(texts(activity).contains("街头舞蹈"));
    }

    @Test
    public void commentNeedsLoginThenIsPosted() {
        App.user = null;
        NormalVideoDetailActivity guest = open("1004");
        tap(guest, R.id.videodetail_addcomment);
        pressDialog(guest, "dialogFragment", DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivityForResult().intent.getComponent().getClassName());
        close();

        Screens.login("13800000001", "secret01");
        final NormalVideoDetailActivity activity = open("1004");
        Screens.settle(); // the first page of comments has come, so it can't land after the reload
        TextView count = (TextView) activity.findViewById(R.id.utilsbar_left_text1);
        int before = Integer.parseInt(count.getText().toString());
        tap(activity, R.id.videodetail_addcomment);
        EditText input = (EditText) activity.findViewById(R.id.videodetail_edittext_comme);
        shadowOf(activity).setCurrentFocus(input);
        input.setText("平面评论一条");
        tap(activity, R.id.videodetail_btn_sendcomment);
        toastSays("评论成功");
        Screens.idleUntil(() -> texts(activity).contains("平面评论一条"));
        assertEquals(String.valueOf(before + 1), count.getText().toString());
    }

    @Test
    public void likeCollectAndUncollect() {
        Screens.login("13800000001", "secret01");
        NormalVideoDetailActivity activity = open("1004");
        tap(activity, R.id.utilsbar_right_img1);
        toastSays("点赞成功");
        tap(activity, R.id.utilsbar_right_img2);
        toastSays("收藏成功");
        tap(activity, R.id.utilsbar_right_img2);
        toastSays("取消收藏成功");
    }

    @Test
    public void paidAndVipOnlyVideosOfferPurchaseThatEndsUnpaid() {
        Screens.login("13800000001", "secret01");
        NormalVideoDetailActivity activity = open("1006");
        assertTrue(texts(activity).contains("VIP用户可免费观看"));

        final NormalVideoDetailActivity paid = open("1005");
        assertTrue(texts(paid).contains("高级视频，购买后方可观看"));
        assertEquals(View.GONE, paid.findViewById(R.id.videodetail_play_btn).getVisibility());
        Screens.idleUntil(() -> (Boolean) field(paid, "alipayReady"));
        tap(paid, R.id.buysinge_btn);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(pay.getWindow().getDecorView()).contains("￥3.00"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        pay.findViewById(R.id.paydialog_alipay_btn).performClick();
        toastSays("支付失败");
    }

    @Test
    public void weChatPurchaseHandsTheVideosPayRequestOn() throws Exception {
        Screens.register("13900000201", "pass0201");
        final NormalVideoDetailActivity paid = open("1005");
        final PayReq[] sent = new PayReq[1];
        // WeChat is not installed: its API records the pay request the screen hands it
        Field api = WeChatPay.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent[0] = (PayReq) args[0];
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        try {
            tap(paid, R.id.buysinge_btn);
            ShadowSystemClock.advanceBy(Duration.ofMillis(300));
            ShadowDialog.getLatestDialog().findViewById(R.id.paydialog_wx_btn).performClick();
            Screens.idleUntil(() -> sent[0] != null);
        } finally {
            api.set(null, null);
        }
        // the server's order behind it: this video, bought (type 1) with WeChat (4), unpaid
        Object order = Screens.<java.util.Map<?, ?>>field(Store.get(), "orders").get(sent[0].prepayId.substring(2));
        assertEquals("1005", field(order, "vId"));
        assertEquals("1", field(order, "type"));
        assertEquals("4", field(order, "company"));
        assertEquals(Boolean.FALSE, field(order, "paid"));
    }

    @Test
    public void preRollAdvertIsSkippedForMembers() {
        App.user = null;
        NormalVideoDetailActivity guest = open("1004");
        assertTrue(((String) field(guest, "playingUrl")).endsWith("/preroll.mp4"));

        Screens.login("13800000002", "secret02");
        NormalVideoDetailActivity member = open("1004");
        VideoDetailInfo detail = field(member, "videoDetail");
        assertEquals(detail.getVideo2K(), field(member, "playingUrl"));
        assertEquals(View.VISIBLE, member.findViewById(R.id.videodetail_play_btn).getVisibility());
    }

    @Test
    public void fullScreenPlaysTheSourcesAndHandsTheSeekBack() {
        Screens.login("13800000002", "secret02");
        final NormalVideoDetailActivity activity = open("1004");
        final VideoDetailInfo detail = field(activity, "videoDetail");
        playable(detail.getVideo2K());
        surfaceCreated(activity, R.id.videodetail_surfaceview);
        final OrdinaryPlayerControler inline = field(activity, "playerControler");
        Screens.idleUntil(() -> detail.getVideo2K().equals(inline.getVideoUrl()));
        tap(activity, R.id.ordinary_rightButton);
        Intent full = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FullScreenOrdinaryPlayerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(detail.getVideo2K(), full.getStringExtra("Video2k"));
        assertEquals(detail.getVideo4K(), full.getStringExtra("Video4k"));
        assertTrue(full.getStringExtra("advs").endsWith("/preroll_front.png"));

        ActivityController<FullScreenOrdinaryPlayerActivity> controller =
                Robolectric.buildActivity(FullScreenOrdinaryPlayerActivity.class, full).setup();
        FullScreenOrdinaryPlayerActivity player = controller.get();
        surfaceCreated(player, R.id.contentofself_surface);
        final OrdinaryPlayerControler fullPlayer = field(player, "playerControler");
        Screens.idleUntil(() -> detail.getVideo2K().equals(fullPlayer.getVideoUrl()));
        player.findViewById(R.id.advs_img).performClick();
        Intent advert = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(H5Activity.class.getName(), advert.getComponent().getClassName());
        assertEquals("player", advert.getStringExtra("type"));
        assertNotNull(advert.getStringExtra("playSeek"));
        player.findViewById(R.id.ordinary_rightButton).performClick();
        assertNotNull(shadowOf(player).getResultIntent().getStringExtra("playSeek"));
        controller.pause().stop().destroy();
    }

    @Test
    public void recommendationsOpenTheScreenOfTheirType() {
        App.user = null;
        VRVideoDetailActivityTest.recommendationsOpenByType(open("1004"));
    }

    @Test
    public void shareGoesToWeChatAndWeibo() {
        App.user = null;
        NormalVideoDetailActivity activity = open("1004");
        tap(activity, R.id.utilsbar_right_img4);
        PopupWindow share = field(activity, "sharePopup");
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        share.getContentView().findViewById(R.id.shared_sina_img).performClick();
        toastSays(activity.getString(R.string.shared_fail));
        tap(activity, R.id.utilsbar_right_img4);
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        share.getContentView().findViewById(R.id.shared_wx_img).performClick();
        toastSays(activity.getString(R.string.unknow_wx_version));
    }

    @Test
    public void mobileDataWarningCanCloseTheScreen() {
        VRVideoDetailActivityTest.network(ConnectivityManager.TYPE_MOBILE);
        App.user = null;
        NormalVideoDetailActivity activity = open("1004");
        VRVideoDetailActivityTest.mobileDataWarning().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void memberSendsAGiftAndIsSentToTheWalletWhenCoinsRunOut() {
        Screens.login("13800000002", "secret02");
        final NormalVideoDetailActivity activity = open("1004");
        tap(activity, R.id.imgGiftBox);
        // A member gets the gift tip once a day (kept in the app's preferences), then the list.
        idle();
        if (activity.getSupportFragmentManager().findFragmentByTag("giftDialogFragment") != null) {
            pressDialog(activity, "giftDialogFragment", DialogInterface.BUTTON_POSITIVE);
        }
        Screens.idleUntil(() -> field(activity, "giftPopup") != null);
        VRVideoDetailActivityTest.sendGift(activity, "giftPopup", 0);
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftAnimationDialog);

        tap(activity, R.id.imgGiftBox);
        Screens.idleUntil(() -> ((PopupWindow) field(activity, "giftPopup")).isShowing());
        VRVideoDetailActivityTest.sendGift(activity, "giftPopup", 3);
        pressDialog(activity, "dialogFragment", DialogInterface.BUTTON_POSITIVE);
        assertEquals(WalletActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
