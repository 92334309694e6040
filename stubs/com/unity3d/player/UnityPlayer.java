// Stand-in for Unity's UnityPlayer (com.unity3d.player, an engine, not served here): a plain
// FrameLayout where the engine's view would be. It runs no scene, so it takes no input events
// (the activity handles them itself) and its settings are empty.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        super(context);
    }

    public Bundle getSettings() {
        return settings;
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public void configurationChanged(Configuration config) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
        removeAllViews();
    }
}
