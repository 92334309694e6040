package com.privavex.app.task;

import android.content.Context;
import android.os.SystemClock;

import com.privavex.app.download.DownloadCallback;
import com.privavex.app.download.DownloadDao;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.service.DownloadService;
import com.privavex.app.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads one video into the download folder as title + ".mp4", going on from the bytes stored
 * in DownloadDao (one thread, number 1). Progress is reported about once a second; pausing stops
 * the loop and keeps the bytes done, so running the task again resumes it.
 */
public class DownloadTask implements Runnable {

    private static final int THREAD_ID = 1;

    private final Context context;
    private final DownloadVideoInfo info;
    private final DownloadCallback callback;
    private volatile boolean paused = false;

    public DownloadTask(Context context, DownloadVideoInfo info, DownloadCallback callback) {
        this.context = context;
        this.info = info;
        this.callback = callback;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void run() {
        DownloadDao dao = DownloadDao.getInstance(context);
        String key = info.getVideo2K();
        Map<Integer, Integer> progress = dao.getThreadProgress(key);
        // With no saved progress for thread 1, the download starts at byte 0.
        int finished = progress.containsKey(THREAD_ID) ? progress.get(THREAD_ID) : 0;
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(info.getRealUrl()).openConnection();
            conn.setConnectTimeout(20 * 1000);
            // This asks for the file from byte finished onward. A 206 reply resumes there. A 200
            // reply means the range was ignored and the whole file comes, so writing restarts at
            // 0.
            conn.setRequestProperty("Range", "bytes=" + finished + "-");
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                finished = 0; // the server sends the whole file
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // In "rwd" mode every write of file content goes to storage synchronously, so the
            // saved progress never runs ahead of the bytes on disk.
            raf = new RandomAccessFile(new File(DownloadService.downloadDir, info.getTitle() + ".mp4"), "rwd");
            raf.seek(finished);
            in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            long last = SystemClock.elapsedRealtime();
            int sinceLast = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
                finished += len;
                sinceLast += len;
                long now = SystemClock.elapsedRealtime();
                if (now - last >= 1000) {
                    dao.saveProgress(key, THREAD_ID, finished);
                    // Speed is in bytes per second: 300000 bytes over 1500 ms gives 200000. The
                    // long multiply keeps sinceLast * 1000 from overflowing an int.
                    callback.onProgress(finished, (int) (sinceLast * 1000L / (now - last)));
                    last = now;
                    sinceLast = 0;
                }
                // Pause is checked after every buffer. Progress is saved first, so running the
                // task again resumes from this byte.
                if (paused) {
                    dao.saveProgress(key, THREAD_ID, finished);
                    callback.onStopped();
                    return;
                }
            }
            dao.saveProgress(key, THREAD_ID, finished);
            // The last report carries speed 0 because nothing is transferring any more.
            callback.onProgress(finished, 0);
            info.setFinished(finished);
            info.update(info.getId());
            callback.onFinished();
        } catch (IOException e) {
            LogUtil.error("download of " + key + " stopped: " + e);
            // A failed download keeps its bytes and reports onStopped, so a later run resumes from
            // here.
            dao.saveProgress(key, THREAD_ID, finished);
            callback.onStopped();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (in != null) {
                    in.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                LogUtil.error(e.toString());
            }
        }
    }
}
