package com.privavex.app.download;

/**
 * What a download task reports: bytes done and speed (bytes per second), the end, or a stop.
 */
public interface DownloadCallback {

    /**
     * Both are ints, so downloaded holds at most Integer.MAX_VALUE bytes, just under 2 GiB.
     */
    void onProgress(int downloaded, int speed);

    void onFinished();

    void onStopped();
}
