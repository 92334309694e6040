package com.privavex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.Column;
import com.privavex.app.ui.newactivity.GlassInfoActivity;
import com.privavex.app.ui.newactivity.VipServiceProtocolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Web pages: H5Activity's three kinds, the pages callers opened as WebActivity and AboutActivity, InteractionActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static final String PAGE = "http://api.example:86/static/page_5001.html";

    @Before
    public void setUp() {
        Screens.server();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void resourcePageFromServer() {
        final H5Activity activity = start(H5Activity.class, new Intent()
                .putExtra("type", "resourse").putExtra("vId", "5001").putExtra("cataId", "15"));
        Screens.idleUntil(() -> loaded(activity) != null);
        assertEquals(PAGE, loaded(activity));
        assertEquals("夏日专题", ((TextView) activity.findViewById(R.id.tv_title_middle)).getText().toString());
    }

    @Test
    public void plainUrl() {
        H5Activity activity = start(H5Activity.class, new Intent().putExtra("type", "normal").putExtra("url", PAGE));
        assertEquals(PAGE, loaded(activity));
    }

    @Test
    public void playerAdvertPageHandsBackItsIntent() {
        H5Activity activity = start(H5Activity.class, new Intent()
                .putExtra("type", "player").putExtra("url", PAGE).putExtra("playSeek", "1234"));
        assertEquals(PAGE, loaded(activity));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1234", shadowOf(activity).getResultIntent().getStringExtra("playSeek"));
    }

    @Test
    public void glassesShopOpensAsWebPage() {
        GlassInfoActivity glass = start(GlassInfoActivity.class, new Intent());
        glass.findViewById(R.id.realtime_buy).performClick();
        Intent next = shadowOf(glass).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
        H5Activity page = start(H5Activity.class, next);
        assertEquals(next.getStringExtra("url"), loaded(page));
    }

    @Test
    public void settingsAboutOpensTheAboutUsPage() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.rl_about).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(VipServiceProtocolActivity.class.getName(), next.getComponent().getClassName());
        final TextView about = start(VipServiceProtocolActivity.class, next).findViewById(R.id.tvVersionInfo);
        Screens.idleUntil(() -> about.getText().length() > 0);
    }

    @Test
    public void interactionLoadsTheColumnPage() {
        Column column = new Column();
        column.setVideoUrl(PAGE);
        InteractionActivity activity = start(InteractionActivity.class, new Intent().putExtra("Column", column));
        assertEquals(PAGE, loaded(activity));
    }
}
