package com.privavex.app.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.User;
import com.privavex.app.newentity.WXPayEntity;
import com.privavex.app.ui.newactivity.PrepaidActivity;
import com.privavex.app.ui.newactivity.WalletActivity;
import com.privavex.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The coin wallet: balance, top-up packs, top-up by Alipay or WeChat, and the top-up records. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The wallet with its packs loaded (the first pack chosen) and the pay dialog open. */
    private static ActivityController<WalletActivity> walletWithPayDialog() {
        // The mine tab's rl_buy_record row opens the wallet.
        ActivityController<WalletActivity> c = Screens.open(Screens.mineTab().get(), R.id.rl_buy_record, WalletActivity.class);
        // The first pack is chosen and costs "￥ 1.00" (with a space). Waiting for it ensures the
        // packs are loaded before the pay button is tapped.
        Screens.idleUntil(() -> text(c.get(), R.id.wallet_orderinfo_pirce).equals("￥ 1.00"));
        c.get().findViewById(R.id.wallet_pay_button).performClick();
        return c;
    }

    @Test
    public void unpaidAlipayTopUpLeavesTheCoinsAndShowsUnpaid() {
        Screens.register("13900000061", "pass0061");
        WalletActivity wallet = walletWithPayDialog().get();
        assertEquals("0", text(wallet, R.id.wallet_coinnum_text));
        // The Alipay button in the dialog must wait until aliPayReady is true.
        Screens.idleUntil(() -> (Boolean) WeChat.field(wallet, "aliPayReady"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // paydialog_paybuttonslayout is the Alipay button; layout2 is WeChat.
        dialog.findViewById(R.id.paydialog_paybuttonslayout).performClick();
        Screens.idleUntil(() -> "取消支付".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The balance stays 0 both on screen and in App.user.
        assertEquals("0", text(wallet, R.id.wallet_coinnum_text));
        assertEquals("0", App.user.getMicoin());

        PrepaidActivity records = Screens.open(wallet, R.id.wallet_title_right, PrepaidActivity.class).get();
        // The unpaid order still appears in the records, listed with its 10-coin pack.
        Screens.idleUntil(() -> Screens.texts(records.getWindow().getDecorView()).contains("未支付"));
        assertTrue(Screens.texts(records.getWindow().getDecorView()).contains("10米币"));
    }

    @Test
    public void paidWeChatTopUpAddsTheCoins() {
        Screens.register("13900000062", "pass0062");
        ActivityController<WalletActivity> c = walletWithPayDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.paydialog_paybuttonslayout2).performClick();
        Screens.idleUntil(() -> WeChat.field(c.get(), "wxPayEntity") != null);
        WXPayEntity order = (WXPayEntity) WeChat.field(c.get(), "wxPayEntity");
        // The order must be paid in the store before WeChat's success answer, or the wallet's
        // server check would not add coins.
        assertTrue(Store.markOrderPaid(order.getOrderInfo().getOrderCode()));
        c.newIntent(WeChat.answer(0));
        Screens.idleUntil(() -> "10".equals(text(c.get(), R.id.wallet_coinnum_text)));
        assertEquals("10", App.user.getMicoin());
        User stored = DataSupport.findLast(User.class);
        assertEquals("10", stored.getMicoin());
        // A top-up adds coins but leaves the user type at 1.
        assertEquals("1", stored.getUserType());
    }
}
