// Stand-in for LitePal's LitePalApplication (org.litepal.android:core, not served here): the
// application class that keeps the context the stand-in DataSupport opens its database with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        // Null before the application is created; LitePal throws instead.
        return sContext;
    }
}
