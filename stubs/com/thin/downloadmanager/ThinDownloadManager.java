// Stand-in for ThinDownloadManager (com.thin.downloadmanager, not served here): runs each added
// request on a pool of threads, fetching it with OkHttp 2 into the destination file, and tells
// the request's listener of progress, completion or failure on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThinDownloadManager {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_STARTED = 1 << 1;
    public static final int STATUS_RUNNING = 1 << 2;
    public static final int STATUS_SUCCESSFUL = 1 << 3;
    public static final int STATUS_FAILED = 1 << 4;
    public static final int STATUS_NOT_FOUND = 1 << 5;

    public static final int ERROR_HTTP_DATA_ERROR = 1004;

    private static final OkHttpClient client = new OkHttpClient();

    private final ExecutorService pool;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Integer> statuses = new HashMap<Integer, Integer>();
    private int lastId;

    public ThinDownloadManager(int threadPoolSize) {
        pool = Executors.newFixedThreadPool(threadPoolSize);
    }

    public synchronized int add(final DownloadRequest request) {
        final int id = ++lastId;
        statuses.put(id, STATUS_PENDING);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    public synchronized int query(int downloadId) {
        Integer status = statuses.get(downloadId);
        return status == null ? STATUS_NOT_FOUND : status;
    }

    private synchronized void setStatus(int id, int status) {
        statuses.put(id, status);
    }

    private void download(final int id, DownloadRequest request) {
        final DownloadStatusListener listener = request.listener;
        setStatus(id, STATUS_STARTED);
        InputStream in = null;
        OutputStream out = null;
        try {
            Response response = client.newCall(new Request.Builder().url(request.uri.toString()).build()).execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            final long total = response.body().contentLength();
            in = response.body().byteStream();
            out = new FileOutputStream(new File(request.destinationUri.getPath()));
            setStatus(id, STATUS_RUNNING);
            byte[] buf = new byte[8192];
            long done = 0;
            int lastProgress = -2;
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                final long downloaded = done;
                final int progress = total > 0 ? (int) (done * 100 / total) : -1;
                if (progress != lastProgress && listener != null) {
                    lastProgress = progress;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(id, total, downloaded, progress);
                        }
                    });
                }
            }
            out.close();
            // Finished ids stay in statuses; the library drops finished requests, so query then
            // gives STATUS_NOT_FOUND.
            setStatus(id, STATUS_SUCCESSFUL);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDownloadComplete(id);
                    }
                }
            });
        } catch (final IOException e) {
            setStatus(id, STATUS_FAILED);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Every failure, HTTP status or file error alike, is reported as
                        // ERROR_HTTP_DATA_ERROR; the library gives distinct codes.
                        listener.onDownloadFailed(id, ERROR_HTTP_DATA_ERROR, e.getMessage());
                    }
                }
            });
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // already closed or failed; nothing more to do
            }
        }
    }
}
