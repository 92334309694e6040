package com.privavex.app.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.privavex.app.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeToLoadLayoutTest {

    private Activity activity;
    private SwipeToLoadLayout swipeLayout;
    /**
     * JUnit makes a fresh instance per test, so both counters start at 0 in every test.
     */
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_test);
        swipeLayout = (SwipeToLoadLayout) activity.findViewById(R.id.swipeToLoadLayout);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.swipe_target);
        list.setLayoutManager(new LinearLayoutManager(activity));
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        // Lays the layout out before any drag, so header and footer have sizes to pull against.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setRefreshingFiresOnceUntilFinished() {
        swipeLayout.setRefreshing(true);
        // A second true while already refreshing must not call the listener again.
        swipeLayout.setRefreshing(true);
        // Loading more is refused while a refresh runs, so loads stays 0.
        swipeLayout.setLoadingMore(true);
        assertEquals(1, refreshes);
        assertEquals(0, loads);
        assertTrue(swipeLayout.isRefreshing());

        swipeLayout.setRefreshing(false);
        assertFalse(swipeLayout.isRefreshing());
    }

    @Test
    public void onlyAPullPastTheTriggerRefreshes() {
        // A pull of 80 px stays below the trigger distance, so the header springs back.
        drag(100, 180);
        assertEquals(0, refreshes);
        // Lets the header finish returning before the next drag starts.
        shadowOf(Looper.getMainLooper()).idle();

        // A pull of 600 px passes the trigger.
        drag(100, 700);
        assertEquals(1, refreshes);
        assertTrue(swipeLayout.isRefreshing());
    }

    @Test
    public void pullUpLoadsMoreOnlyWhenEnabled() {
        swipeLayout.setLoadMoreEnabled(false);
        // While load-more is disabled, neither this call nor the pull-up fires the listener.
        swipeLayout.setLoadingMore(true);
        drag(700, 100);
        assertEquals(0, loads);

        swipeLayout.setLoadMoreEnabled(true);
        drag(700, 100);
        assertEquals(1, loads);
        assertTrue(swipeLayout.isLoadingMore());
        // One second lets the footer move into its loading state before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView footerText = (TextView) activity.findViewById(R.id.tvLoadMore);
        assertEquals(activity.getString(R.string.loading_more), footerText.getText().toString());
    }

    /** A finger from y {@code from} to y {@code to}, in small steps, then lifted. */
    private void drag(float from, float to) {
        long down = SystemClock.uptimeMillis();
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten even steps. For 100 to 700, step 5 is at y 400 and step 10 lands on 700.
            float y = from + (to - from) * i / 10;
            swipeLayout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        // The finger lifts 120 ms after going down, 20 ms after the last move, at the final y.
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 200, to, 0));
    }
}
