package com.privavex.app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsHelperTest {

    @Test
    public void storedValueComesBackByTheDefaultsType() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is stored under this key yet, so the passed default comes back.
        assertEquals("", PrefsHelper.getPreference(context, "image_url", ""));
        PrefsHelper.putPreference(context, "image_url", "http://api.example:86/a.png");
        PrefsHelper.putPreference(context, "guide", true);
        // The test expects each stored value back in the type of the default passed on reading.
        assertEquals("http://api.example:86/a.png", PrefsHelper.getPreference(context, "image_url", ""));
        assertEquals(true, PrefsHelper.getPreference(context, "guide", false));
    }
}
