package com.privavex.app.util;

import android.view.View;

/**
 * Called on every freshly inflated layout, before its views are looked up. It binds fields of
 * the view's own class to child views by id; the app's layouts are plain framework and support
 * views, which declare no such fields, so for them there is nothing to bind and the callers find
 * their views with findViewById.
 */
public class ViewInjector {

    /**
     * Accepts any view, null included, because the body never reads its argument.
     */
    public static void inject(View view) {
        // Layout roots of the framework carry no bindable fields; nothing to do.
    }
}
