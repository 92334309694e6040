package com.privavex.app.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.http.client.core.HttpManager;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.User;
import com.privavex.app.newentity.WXPayEntity;
import com.privavex.app.ui.newactivity.PaymentCenterActivity;
import com.privavex.app.ui.newactivity.VipCenterActivity;
import com.privavex.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Buying gold membership in the payment centre: Alipay and WeChat end unpaid; only the test's own payment makes a member. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    /** The payment centre as the VIP centre's gold-member row opens it, with the 4K box ticked. */
    private static ActivityController<PaymentCenterActivity> paymentCentre(VipCenterActivity vip) {
        // The gold-member row starts the payment centre, and its intent is reused so the centre
        // gets the same extras.
        vip.findViewById(R.id.rlBuyVip).performClick();
        Intent intent = shadowOf(vip).getNextStartedActivity();
        ActivityController<PaymentCenterActivity> c = Robolectric.buildActivity(PaymentCenterActivity.class, intent).setup();
        assertEquals("￥198.00", ((TextView) c.get().findViewById(R.id.payment_orderconfirm_money)).getText().toString());
        // A pay tap before the 4K box is ticked only shows the 4K warning toast. Ticking tvLokeed
        // afterwards lets the tests' later pay taps go on.
        c.get().findViewById(R.id.payment_alipay_layout).performClick();
        assertEquals("请确认手机支持播放4K视频", ShadowToast.getTextOfLatestToast());
        c.get().findViewById(R.id.tvLokeed).performClick();
        return c;
    }

    private static void settle() {
        // Waits until no call on the shared HTTP client is running, then makes one more idle pass
        // so their results are handled too.
        Screens.idleUntil(() -> HttpManager.getInstance().getClient().getDispatcher().getRunningCallCount() == 0);
        Screens.idleUntil(() -> true);
    }

    @Test
    public void unpaidAlipayLeavesTheUserUnchanged() {
        Screens.register("13900000051", "pass0051");
        ActivityController<VipCenterActivity> vip = VipTest.vipCentre();
        PaymentCenterActivity pay = paymentCentre(vip.get()).get();
        // The Alipay tap must wait until the screen's aliPayReady field turns true.
        Screens.idleUntil(() -> (Boolean) WeChat.field(pay, "aliPayReady"));
        pay.findViewById(R.id.payment_alipay_layout).performClick();
        Screens.idleUntil(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(pay.isFinishing());
        // Pausing and resuming the VIP centre reloads the user, and the row must still show the
        // non-member label.
        vip.pause().resume();
        settle();
        assertEquals("开通", ((TextView) vip.get().findViewById(R.id.tvBuyVip)).getText().toString());
        assertFalse(App.isMember());
    }

    @Test
    public void weChatAnswerIsCheckedWithTheServer() {
        Screens.register("13900000052", "pass0052");
        VipCenterActivity vip = VipTest.vipCentre().get();
        ActivityController<PaymentCenterActivity> c = paymentCentre(vip);
        c.get().findViewById(R.id.payment_WXpay_layout).performClick();
        Screens.idleUntil(() -> WeChat.field(c.get(), "wxPayEntity") != null);

        // -2 is the WeChat SDK's user-cancel code. The centre must stay open and the user type
        // must stay 1.
        c.newIntent(WeChat.answer(-2));
        settle();
        assertFalse(c.get().isFinishing());
        assertEquals("1", App.user.getUserType());

        WXPayEntity order = (WXPayEntity) WeChat.field(c.get(), "wxPayEntity");
        assertTrue(Store.markOrderPaid(order.getOrderInfo().getOrderCode()));
        // Errcode 0 is sent only after the store has the order paid. The centre then finishes with
        // RESULT_OK, and type 3 is both in memory and in the LitePal table.
        c.newIntent(WeChat.answer(0));
        Screens.idleUntil(c.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertTrue(App.isMember());
        assertEquals("3", DataSupport.findLast(User.class).getUserType());
    }
}
