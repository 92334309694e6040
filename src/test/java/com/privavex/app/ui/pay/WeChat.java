package com.privavex.app.ui.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privavex.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test side of WeChat: its pay answer in the SDK's message form, and private fields the pay screens keep. */
final class WeChat {

    private WeChat() {
    }

    /** WeChat answers the pay request with errCode; returns the intent the entry activity sends back to the pay screen. */
    static Intent answer(int errCode) {
        // The answer is built as the WeChat app would send it, so WXPayEntryActivity reads it
        // through the SDK's own parsing.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx00000000000000aa";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send starts the entry activity from the application. Robolectric records that intent
        // instead of launching it, so the activity is built from it here.
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        // The entry activity passes the answer on by starting the pay screen, and that intent is
        // what the tests hand to newIntent.
        return shadowOf(entry).getNextStartedActivity();
    }

    /** A private field of a screen (the order it waits on, whether the Alipay settings came). */
    static Object field(Object screen, String name) {
        try {
            // getDeclaredField looks only at the exact class, not its superclasses, so the
            // screen's own class must declare the field.
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(screen);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test.
            throw new AssertionError(e);
        }
    }
}
