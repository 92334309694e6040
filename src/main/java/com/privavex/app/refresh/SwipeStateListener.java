/*
 * Callbacks that header and footer layouts implement to follow a swipe and its result.
 */
package com.privavex.app.refresh;

public interface SwipeStateListener {

    void onPreparing();

    void onMove(int yScroll, boolean isComplete, boolean automatic);

    void onFinish();

    void hideSuccess();

    void resetState();
}
