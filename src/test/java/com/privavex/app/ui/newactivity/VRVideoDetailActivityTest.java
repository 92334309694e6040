package com.privavex.app.ui.newactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.ui.activity.LoginActivity;
import com.privavex.app.ui.activity.PlayerActivity;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.widget.GiftAnimationDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The VR video detail against the replacement server: 1001 free, 1002 paid, 1003 VIP-only. */
@RunWith(RobolectricTestRunner.class)
public class VRVideoDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.server();
        network(ConnectivityManager.TYPE_WIFI);
        Field toast = ToastUtil.class.getDeclaredField("instance");
        toast.setAccessible(true);
        toast.set(null, null);
    }

    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static List<String> texts(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void toastSays(final String text) {
        Screens.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a video of the home feed, as a user does, and returns the screen's intent it starts. */
    public static Intent fromFeed(String title) {
        ActivityController<com.privavex.app.ui.activity.MainActivity> main =
                Robolectric.buildActivity(com.privavex.app.ui.activity.MainActivity.class).setup();
        final RecyclerView feed = (RecyclerView) main.get().findViewById(R.id.swipe_target);
        final View[] item = new View[1];
        Screens.idleUntil(() -> {
            View root = main.get().getWindow().getDecorView();
            Screens.layout(root, 1080, 20000);
            for (int i = 0; i < feed.getChildCount(); i++) {
                if (Screens.texts(feed.getChildAt(i)).contains(title)) {
                    item[0] = feed.getChildAt(i);
                }
            }
            return item[0] != null;
        });
        item[0].findViewById(R.id.overlay).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        return intent;
    }

    private ActivityController<VRVideoDetailActivity> shown;

    /** Opens the detail as the feed does (vId, cataId, cataType), closing the one opened before. */
    private VRVideoDetailActivity open(String vId) {
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VRVideoDetailActivity.class)
                .putExtra("vId", vId).putExtra("cataId", "11").putExtra("cataType", "2");
        shown = Robolectric.buildActivity(VRVideoDetailActivity.class, intent).setup();
        final VRVideoDetailActivity activity = shown.get();
        // The gift box beats forever; under the paused looper its frames would never let idle() end.
        ((com.nineoldandroids.animation.ObjectAnimator) Screens.field(activity, "giftAnimator")).cancel();
        Screens.idleUntil(() -> Screens.field(activity, "videoDetail") != null);
        return activity;
    }

    @Test
    public void feedOpensTheFreeVideoWithCommentsAndRanking() {
        App.user = null;
        Intent intent = fromFeed("外滩夜景VR");
        assertEquals(VRVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        shown = Robolectric.buildActivity(VRVideoDetailActivity.class, intent).setup();
        final VRVideoDetailActivity activity = shown.get();
        ((com.nineoldandroids.animation.ObjectAnimator) Screens.field(activity, "giftAnimator")).cancel();
        // the detail and its comments come in two replies, in either order
        Screens.idleUntil(() -> texts(activity).contains("太震撼了！") && texts(activity).contains("外滩夜景VR"));
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("金牌会员"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videodetail_play_btn).getVisibility());
    }

    @Test
    public void commentNeedsLoginThenIsPosted() {
        App.user = null;
        VRVideoDetailActivity guest = open("1001");
        guest.findViewById(R.id.videodetail_addcomment).performClick();
        Screens.pressDialog(guest, "dialogFragment", DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        shown.pause().stop().destroy();
        shown = null;
        Screens.login("13800000001", "secret01");
        final VRVideoDetailActivity activity = open("1001");
        Screens.settle(); // the first page of comments has come, so it can't land after the reload
        TextView count = activity.findViewById(R.id.utilsbar_left_text1);
        int before = Integer.parseInt(count.getText().toString());
        activity.findViewById(R.id.videodetail_addcomment).performClick();
        EditText input = (EditText) activity.findViewById(R.id.videodetail_edittext_comme);
        shadowOf(activity).setCurrentFocus(input);
        input.setText("VR评论一条");
        activity.findViewById(R.id.videodetail_btn_sendcomment).performClick();
        toastSays("评论成功");
        Screens.idleUntil(() -> texts(activity).contains("VR评论一条"));
        assertEquals(String.valueOf(before + 1), count.getText().toString());
    }

    @Test
    public void likeCollectAndUncollect() {
        Screens.login("13800000001", "secret01");
        VRVideoDetailActivity activity = open("1003");
        TextView noComments = activity.findViewById(R.id.videodetail_empty_tips);
        Screens.idleUntil(() -> "暂无评论".contentEquals(noComments.getText()));
        activity.findViewById(R.id.utilsbar_right_img1).performClick();
        toastSays("点赞成功");
        activity.findViewById(R.id.utilsbar_right_img2).performClick();
        toastSays("收藏成功");
        activity.findViewById(R.id.utilsbar_right_img2).performClick();
        toastSays("取消收藏成功");
    }

    @Test
    public void paidVideoOffersPurchaseThatEndsUnpaid() {
        Screens.login("13800000001", "secret01");
        final VRVideoDetailActivity activity = open("1002");
        assertEquals(View.GONE, activity.findViewById(R.id.videodetail_play_btn).getVisibility());
        assertTrue(texts(activity).contains("高级视频，购买后方可观看"));
        Screens.idleUntil(() -> (Boolean) Screens.field(activity, "alipayReady"));
        activity.findViewById(R.id.buysinge_btn).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(pay.getWindow().getDecorView()).contains("￥6.00"));
        pay.findViewById(R.id.paydialog_alipay_btn).performClick();
        toastSays("支付失败");
    }

    @Test
    public void vipOnlyVideoIsOfferedToNonMembersAndPlaysForMembers() {
        Screens.login("13800000001", "secret01");
        VRVideoDetailActivity activity = open("1003");
        assertTrue(texts(activity).contains("VIP用户可免费观看"));
        assertEquals(View.GONE, activity.findViewById(R.id.buysinge_btn).getVisibility());

        Screens.login("13800000002", "secret02");
        activity = open("1003");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videodetail_play_btn).getVisibility());
        activity.findViewById(R.id.videodetail_play_btn).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("1003", player.getStringExtra("vId"));
    }

    @Test
    public void recommendationsOpenTheScreenOfTheirType() {
        App.user = null;
        recommendationsOpenByType(open("1001"));
    }

    /** Each recommended video opens the flat detail for type "1", else the VR detail, with its vId. */
    static void recommendationsOpenByType(android.app.Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.infos_recommend_list);
        Screens.idleUntil(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            com.privavex.app.newentity.VideoRecomment item =
                    (com.privavex.app.newentity.VideoRecomment) list.getAdapter().getItem(i);
            list.performItemClick(null, i, i);
            Intent next = shadowOf(activity).getNextStartedActivity();
            String expected = "1".equals(item.getVideosType()) ? NormalVideoDetailActivity.class.getName()
                    : VRVideoDetailActivity.class.getName();
            assertEquals(expected, next.getComponent().getClassName());
            assertEquals(item.getvId(), next.getStringExtra("vId"));
        }
    }

    @Test
    public void loveRankingOpensTheRankingScreen() {
        App.user = null;
        VRVideoDetailActivity activity = open("1001");
        activity.findViewById(R.id.imgLVLove).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LVListActivity.class.getName(), next.getComponent().getClassName());

        final LVListActivity ranking = Robolectric.buildActivity(LVListActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) ranking.findViewById(R.id.recyclerLVList);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        ranking.getWindow().getDecorView().measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        ranking.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        assertTrue(texts(ranking).toString(), texts(ranking).contains("金牌会员"));
    }

    @Test
    public void shareGoesToWeChatAndWeibo() {
        App.user = null;
        VRVideoDetailActivity activity = open("1001");
        activity.findViewById(R.id.utilsbar_right_img4).performClick();
        PopupWindow share = Screens.field(activity, "shareWindow");
        share.getContentView().findViewById(R.id.shared_sina_img).performClick();
        toastSays(activity.getString(R.string.shared_fail));

        activity.findViewById(R.id.utilsbar_right_img4).performClick();
        share.getContentView().findViewById(R.id.shared_wx_img).performClick();
        toastSays(activity.getString(R.string.unknow_wx_version));
    }

    @Test
    public void mobileDataWarningCanCloseTheScreen() {
        network(ConnectivityManager.TYPE_MOBILE);
        App.user = null;
        VRVideoDetailActivity activity = open("1001");
        mobileDataWarning().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void memberSendsAGiftAndIsSentToTheWalletWhenCoinsRunOut() {
        Screens.login("13800000002", "secret02");
        final VRVideoDetailActivity activity = open("1001");
        activity.findViewById(R.id.imgGiftBox).performClick();
        // A member gets the gift tip once a day (kept in the app's preferences), then the list.
        idle();
        if (activity.getSupportFragmentManager().findFragmentByTag("giftDialogFragment") != null) {
            Screens.pressDialog(activity, "giftDialogFragment", DialogInterface.BUTTON_POSITIVE);
        }
        Screens.idleUntil(() -> Screens.field(activity, "giftPanel") != null);
        sendGift(activity, "giftPanel", 2);
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftAnimationDialog);
        assertEquals("+ 30真爱值", Screens.field(activity, "giftLoveText"));

        activity.findViewById(R.id.imgGiftBox).performClick();
        Screens.idleUntil(() -> ((PopupWindow) Screens.field(activity, "giftPanel")).isShowing());
        sendGift(activity, "giftPanel", 3);
        Screens.pressDialog(activity, "dialogFragment", DialogInterface.BUTTON_POSITIVE);
        assertEquals(WalletActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The mobile-data warning among the dialogs shown. */
    public static android.support.v7.app.AlertDialog mobileDataWarning() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.support.v7.app.AlertDialog && Screens.texts(dialog.getWindow().getDecorView())
                    .contains("您现在使用的是移动网络，继续观看可能产生超额流量费用。")) {
                return (android.support.v7.app.AlertDialog) dialog;
            }
        }
        throw new AssertionError("no mobile-data warning");
    }

    /** Picks the gift at a position in the screen's shown gift panel and pays for one. */
    public static void sendGift(Activity activity, String panelField, int position) {
        PopupWindow panel = Screens.field(activity, panelField);
        View content = panel.getContentView();
        RecyclerView gifts = (RecyclerView) content.findViewById(R.id.gift_list_recycler);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        gifts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llGift).performClick();
        content.findViewById(R.id.gift_pay_btn).performClick();
        idle();
    }
}
