package com.privavex.app.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.api.OrderApi;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.OrderInfo;
import com.privavex.app.ui.newactivity.BuyRecordsActivity;
import com.privavex.app.ui.newactivity.NormalVideoDetailActivity;
import com.privavex.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Purchase records (a screen nothing in the app opens): the videos the user paid for, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class BuyRecordsTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    @Test
    public void paidVideoIsListedAndOpensItsDetail() {
        Screens.register("13900000071", "pass0071");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback can only capture effectively final locals, so it writes the created order
        // into this one-slot array and the wait below polls it.
        OrderInfo[] order = new OrderInfo[1];
        new OrderApi().createOrder(host, App.getUserSign(), "1005", "3", "1", new HttpRequest.ResultCallback() {
            @Override
            public void onSuccess(String tag, Object data) {
                order[0] = (OrderInfo) data;
            }

            @Override
            public void onError(String tag, String msg) {
                // An order error fails the test here instead of leaving order[0] null.
                throw new AssertionError(msg);
            }
        });
        Screens.idleUntil(() -> order[0] != null);
        // The order is marked paid directly in the store, and markOrderPaid must return true for
        // the order just created.
        assertTrue(Store.markOrderPaid(order[0].getOrderCode()));

        BuyRecordsActivity records = Robolectric.buildActivity(BuyRecordsActivity.class).setup().get();
        // Rows arrive after the screen is set up, so the test waits for the video title before
        // touching the list.
        Screens.idleUntil(() -> Screens.texts(records.getWindow().getDecorView()).contains("幕后花絮"));
        ListView list = records.findViewById(R.id.swipe_target);
        // Row 0 is the only order made above, so its detail must be video 1005, the id passed to
        // createOrder.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(NormalVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1005", detail.getStringExtra("vId"));
    }
}
