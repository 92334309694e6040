package com.privavex.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privavex.app.util.AppConstants;
import com.privavex.app.util.FileDownloader;
import com.privavex.app.util.PrefsHelper;
import com.sdk.core.HashUtils;

import java.io.File;

public class SplashService extends IntentService {
    public static final String videoUrlKey = "videoUrl";
    public static final String splashDownloadIdKey = "SplashDownloadId";

    public SplashService() {
        super("SplashService");
    }

    /**
     * IntentService delivers intents one at a time on a worker thread, so the blocking download
     * below does not hold up the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            String videoUrl = bundle.getString(videoUrlKey, "");
            String sVideoUrl = (String) PrefsHelper
                    .getPreference(this, videoUrlKey, "");
            // Nothing happens when the URL is empty or equals the last URL saved after a
            // successful download, so each video is fetched only once.
            if (videoUrl.isEmpty()) {
                return;
            } else if (!sVideoUrl.isEmpty() && videoUrl.equals(sVideoUrl)) {
                return;
            } else {
                // Splash files are named by the MD5 of their URL plus ".mp4", so a leftover file
                // for this URL is removed before downloading again.
                File video = new File(AppConstants.SPLASH_DIR + HashUtils.md5(videoUrl)+".mp4");
                if (video.exists()) {
                    video.delete();
                }
                downloadVideo(videoUrl);
            }
        }
    }

    private void downloadVideo(String FileUrl) {
        FileDownloader fd = new FileDownloader();
        int code = fd.download(HashUtils.md5(FileUrl)+".mp4",
                FileUrl);
        // Only code 0 counts as success; the preferences are written only then, so a failed
        // download is retried on the next start.
        if (code == 0) {
            PrefsHelper.putPreference(
                    SplashService.this,
                    "video_key",HashUtils.md5(FileUrl) + ".mp4");
            PrefsHelper.putPreference(
                    SplashService.this,
                    videoUrlKey, FileUrl);
            // Every other file in the splash directory is deleted, leaving only the video just
            // downloaded.
            File videoDir = new File(AppConstants.SPLASH_DIR);
            File[] files=videoDir.listFiles();
            for (int k = 0; k < files.length; k++) {
                if (!files[k].getName().equals((HashUtils.md5(FileUrl) + ".mp4"))) {
                    if (files[k].exists()) {
                        files[k].delete();
                    }

                }
            }
        }
    }

    public static void start(Context context, String videoUrl) {
        Intent intent = new Intent(context, SplashService.class);
        intent.putExtra(videoUrlKey, videoUrl);
        context.startService(intent);
    }
}
