package com.privavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The push handlers App.initPush sets: builder id 1's own notification, custom messages and clicks. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * builderId picks the notification style. custom is the payload for custom messages and
     * clicks.
     */
    private static UMessage message(int builderId, String custom) {
        UMessage msg = new UMessage();
        msg.builder_id = builderId;
        msg.title = "新片上线";
        msg.text = "360°全景新片";
        msg.ticker = "新片";
        msg.custom = custom;
        return msg;
    }

    @Test
    public void builderOneGetsTheAppsOwnLayoutOthersTheDefault() {
        Context app = RuntimeEnvironment.getApplication();
        PushAgent agent = PushAgent.getInstance(app);

        Notification own = agent.getMessageHandler().getNotification(app, message(1, null));
        // Builder id 1 gets notification_view, with the message title in its title view.
        assertEquals(R.layout.notification_view, own.contentView.getLayoutId());
        TextView title = (TextView) own.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_title);
        assertEquals("新片上线", title.getText().toString());

        Notification other = agent.getMessageHandler().getNotification(app, message(0, null));
        // Other ids get a default notification whose contentView may be null. Null becomes 0 so
        // the comparison can't throw.
        assertNotEquals(R.layout.notification_view, other.contentView == null ? 0 : other.contentView.getLayoutId());
    }

    @Test
    public void customMessagesAndClicksShowTheirText() {
        Context app = RuntimeEnvironment.getApplication();
        PushAgent agent = PushAgent.getInstance(app);

        agent.getMessageHandler().dealWithCustomMessage(app, message(0, "今晚八点直播"));
        // The custom-message toast is posted to the main looper, so the looper is idled before
        // reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("今晚八点直播", ShadowToast.getTextOfLatestToast());

        agent.getNotificationClickHandler().dealWithCustomAction(app, message(0, "打开活动页"));
        // Read without idling: the click handler is expected to show its toast at once.
        assertEquals("打开活动页", ShadowToast.getTextOfLatestToast());
    }
}
