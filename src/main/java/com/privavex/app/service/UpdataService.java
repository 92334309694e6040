package com.privavex.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;
import com.privavex.app.util.ApkInstaller;
import com.privavex.app.util.FileUtil;

public class UpdataService extends IntentService {
    /**
     * This static default is replaced by the "url" extra of every handled intent, and the new
     * value stays for later intents.
     */
    private static String updateUrl = "http://app.suning.com/d.php?pack=com.suning.mobile.epa";
    ApkInstaller installer;
    String apkPath;
    ProgressListener listener = new ProgressListener();
    int taskId = 0;
    private ThinDownloadManager downloader;
    private DownloadRequest request;
    private int progress = -1;
    Context context;
    private final static int threadCount = 4;

    public UpdataService() {
        super("MyService");
    }

    /**
     * This only builds the request; it is queued in onHandleIntent.
     */
    private void startDownload() {
        Uri uri = Uri.parse(updateUrl);
        Uri dest = Uri.parse(apkPath);
        request = new DownloadRequest(uri).setDestinationURI(dest)
                .setPriority(DownloadRequest.Priority.HIGH).setDownloadListener(listener);
    }

    /**
     * Callbacks for any task id other than the stored taskId are ignored; resetting progress to -1
     * lets the next download report its first percentage.
     */
    class ProgressListener implements DownloadStatusListener {

        @Override
        public void onDownloadComplete(int taskId) {
            if (taskId == UpdataService.this.taskId) {
                UpdataService.this.progress = -1;

            }
        }

        @Override
        public void onDownloadFailed(int taskId, int errorno, String errMsg) {
            if (taskId == UpdataService.this.taskId) {
                UpdataService.this.progress = -1;
            }
        }

        @Override
        public void onProgress(int taskId, long totalBytes, long fileSize,
                      int progress) {
            // The installer is told only when the percentage changes, so repeated callbacks with
            // the same value are dropped.
            if (taskId == UpdataService.this.taskId
                    && UpdataService.this.progress != progress) {
                installer.updateProgress(progress);
                UpdataService.this.progress = progress;
            }
        }
    }

    @Override
    public void onCreate() {
        context = this;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        updateUrl = intent.getExtras().getString("url");
        apkPath = FileUtil.getPath("Privavex.apk");
        installer = new ApkInstaller(apkPath, context);
        // A new manager with threadCount threads is built for each intent, while taskId stays on
        // this service instance between intents.
        downloader = new ThinDownloadManager(threadCount);
        startDownload();
        // only enqueue when no task with this id is known to the downloader
        if (downloader.query(taskId) == 32) {
            taskId = downloader.add(request);
        }
        installer.start();
    }

}
