package com.privavex.app.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.ui.activity.H5Activity;
import com.privavex.app.ui.newactivity.ExchangeVipActivity;
import com.privavex.app.ui.newactivity.FourKActivity;
import com.privavex.app.ui.newactivity.GlassInfoActivity;
import com.privavex.app.ui.newactivity.VipCenterActivity;
import com.privavex.app.ui.newactivity.VipServiceProtocolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The VIP centre: membership state, the gold-member price, the protocol, the 4K list and redeem codes. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the VIP centre from the mine tab and waits for the user reload and the price. */
    static ActivityController<VipCenterActivity> vipCentre() {
        ActivityController<VipCenterActivity> c = Screens.open(Screens.mineTab().get(), R.id.rl_vip_center, VipCenterActivity.class);
        // The row holds ￥ only once the price has loaded.
        Screens.idleUntil(() -> text(c.get(), R.id.rlBuyVip_text).contains("￥"));
        return c;
    }

    @Test
    public void everyTapOnTheCentreIsAnsweredAndThePacksAreNamedAsSold() {
        Screens.login("13800000002", "secret02");
        VipCenterActivity a = vipCentre().get();
        List<String> texts = Screens.texts(a.getWindow().getDecorView());
        assertTrue(texts.contains("会员体验包 ￥6"));
        assertTrue(texts.contains("会员体验包 ￥12"));
        // This is a breadth-first walk of the view tree. Children are appended to the list being
        // walked, so an index loop is used, which sees them without a
        // ConcurrentModificationException.
        List<View> views = new ArrayList<>(Collections.singletonList(a.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof ViewGroup) {
                for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                    views.add(((ViewGroup) v).getChildAt(k));
                }
            }
            if (v.isClickable()) {
                v.performClick(); // none may throw
            }
        }
        Screens.settle(); // the centre's user reload lands here, not in the next test
    }

    @Test
    public void memberSeesExpiryAndRenew() {
        Screens.login("13800000002", "secret02");
        VipCenterActivity a = vipCentre().get();
        // The three spaces between the label and the price are part of the expected text.
        assertEquals("金牌会员   ￥198.00", text(a, R.id.rlBuyVip_text));
        // The renew label appears only after the user reload, so it is waited for rather than
        // asserted at once.
        Screens.idleUntil(() -> "续费".equals(text(a, R.id.tvBuyVip)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvVipTime).getVisibility());
        assertTrue(text(a, R.id.tvVipTime).startsWith("会员到期时间："));
    }

    @Test
    public void protocolAndFourKListComeFromTheServer() {
        Screens.login("13800000003", "secret03");
        VipCenterActivity a = vipCentre().get();
        assertEquals("开通", text(a, R.id.tvBuyVip));
        Activity protocol = Screens.open(a, R.id.tvVipServiceProtol, VipServiceProtocolActivity.class).get();
        Screens.idleUntil(() -> text(protocol, R.id.tvVersionInfo).contains("会员服务协议"));
        Activity fourK = Screens.open(a, R.id.imgFourK, FourKActivity.class).get();
        Screens.idleUntil(() -> text(fourK, R.id.tvFourKInfo).contains("Mate 60  华为"));
    }

    @Test
    public void redeemCodeGrantsVipOnce() {
        Screens.register("13900000041", "pass0041");
        ActivityController<VipCenterActivity> c = vipCentre();
        assertEquals("开通", text(c.get(), R.id.tvBuyVip));
        Activity exchange = Screens.open(c.get(), R.id.rlConvertVip, ExchangeVipActivity.class).get();
        // An unknown code must only toast the invalid-code message.
        redeem(exchange, "NOSUCHCODE");
        Screens.idleUntil(() -> "兑换码无效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        redeem(exchange, "VIP30AAAA");
        // A valid code closes the exchange screen. Pause and resume then reload the user, so the
        // centre shows the renew label.
        Screens.idleUntil(exchange::isFinishing);
        c.pause().resume();
        Screens.idleUntil(() -> "续费".equals(text(c.get(), R.id.tvBuyVip)));
        assertTrue(App.isMember());

        // The same code a second time is refused and the screen stays open, so each code grants
        // VIP once.
        Activity again = Screens.open(c.get(), R.id.rlConvertVip, ExchangeVipActivity.class).get();
        redeem(again, "VIP30AAAA");
        Screens.idleUntil(() -> "兑换码已被使用".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(!again.isFinishing());
    }

    @Test
    public void glassInfoBuyOpensTheShopPage() {
        // No login is needed. The glass page and its buy link work for a visitor.
        GlassInfoActivity glass = Screens.open(Screens.mineTab().get(), R.id.rl_glass_info, GlassInfoActivity.class).get();
        glass.findViewById(R.id.realtime_buy).performClick();
        Intent shop = shadowOf(glass).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), shop.getComponent().getClassName());
        assertEquals("normal", shop.getStringExtra("type"));
        // The shop opens in the in-app web screen with type "normal", not in an outside browser.
        assertTrue(shop.getStringExtra("url").startsWith("https://item.taobao.com/"));
    }

    private static void redeem(Activity exchange, String code) {
        ((EditText) exchange.findViewById(R.id.enter_edit)).setText(code);
        exchange.findViewById(R.id.btnImmediatelyChange).performClick();
    }
}
