package com.privavex.app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickThrottleTest {

    @Test
    public void eachIntervalHasItsOwnWindow() {
        // One throttle keeps a separate window per interval, so a 200 ms click and a 60 s like
        // don't block each other.
        ClickThrottle throttle = new ClickThrottle();
        // a click passes the 200 ms filter, then the like passes its 60 s window
        assertFalse(throttle.isRapidTap(200));
        assertFalse(throttle.isRapidTap(60000));
        // a second like at once is refused; after 300 ms the click filter lets clicks through again
        assertTrue(throttle.isRapidTap(200));
        assertTrue(throttle.isRapidTap(60000));
        // 300 ms is past the 200 ms click window but well inside the 60 s like window.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        assertFalse(throttle.isRapidTap(200));
        assertTrue(throttle.isRapidTap(60000));
        // It is now 60.3 s after the first like, which is past its window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        assertFalse(throttle.isRapidTap(60000));
    }
}
