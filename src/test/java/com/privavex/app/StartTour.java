package com.privavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.privavex.app.ui.activity.MainActivity;
import com.privavex.app.ui.activity.SplashActivity;
import com.privavex.app.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/**
 * The start command: the launcher against the replacement server. Splash, enter, then the main
 * screen and each tab; every screen's texts are printed and its picture saved in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTour {

    @Test
    public void splashThenMainScreenAndItsTabs() {
        Screens.server();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // An empty stored image_url means the splash hasn't received its reply yet.
        Screens.idleUntil(() -> !"".equals(PrefsHelper.getPreference(splash, "image_url", "")));
        assertTrue(show(splash, "1-splash").contains("进入"));

        splash.findViewById(R.id.btnGoMain).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView feed = main.findViewById(R.id.swipe_target);
        // Waits for both the feed rows and the channel list, since the later tabs and the drawer
        // use the channels.
        Screens.idleUntil(() -> feed.getAdapter().getItemCount() > 0 && !App.channels.isEmpty());
        settle();
        show(main, "2-main-guide");
        ViewGroup window = (ViewGroup) main.findViewById(R.id.rootView).getParent();
        // The last child of the window content is drawn over rootView. Tapping it is expected to
        // reveal the recommend page.
        window.getChildAt(window.getChildCount() - 1).performClick();
        assertTrue(show(main, "3-main-recommend").contains("VR精选"));

        main.findViewById(R.id.tab_channel).performClick();
        settle();
        show(main, "4-main-channel");
        // The channel pager has one page per channel.
        assertEquals(App.channels.size(), ((ViewPager) main.findViewById(R.id.vp_viewpager)).getAdapter().getCount());

        main.findViewById(R.id.tab_mine).performClick();
        settle();
        assertTrue(show(main, "5-main-mine").contains("注册"));

        main.findViewById(R.id.img_title_left).performClick();
        settle();
        // The drawer is expected to list the channels, starting with the first.
        assertTrue(show(main, "6-main-drawer").contains(App.channels.get(0).getName()));
    }

    /** Lets posted work, animations and image loads finish. */
    private static void settle() {
        // 15 rounds of 100 ms move the looper's clock 1.5 s. The real sleep lets image loads on
        // other threads finish and post back.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(100);
        }
    }

    /** Saves the screen once a first drawing has started its image cross-fades and they have run. */
    private static List<String> show(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        // A first drawing to a throwaway bitmap starts the cross-fades. The looper then runs 500
        // ms so they end before the saved drawing.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return Screens.show(activity, name);
    }
}
