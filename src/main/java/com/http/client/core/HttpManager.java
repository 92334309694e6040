package com.http.client.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.http.client.core.callback.ResponseCallback;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Holds the one OkHttp client of the app. Requests carry their tag, so they can be cancelled by
 * tag; every callback runs on the main thread.
 */
public class HttpManager {

    private static HttpManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private HttpManager() {
    }

    /**
     * Synchronized, so two threads asking at once get the same instance.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Cancels every request sent with this tag. A cancelled request calls back nothing more.
     */
    public void cancelTag(String tag) {
        client.cancel(tag);
    }

    public void enqueue(final Request request, final ResponseCallback callback) {
        // This is queued on the main thread before the call starts. The result is posted to the
        // same handler later, so onResponse always runs first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(request);
            }
        });
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliver(call, callback, req, null, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Parsing runs on OkHttp's worker thread, so image decoding and Gson stay off
                    // the main thread. A parse error is delivered as a failure.
                    deliver(call, callback, request, parse(response, callback.getType()), null);
                } catch (Exception e) {
                    deliver(call, callback, request, null, e);
                }
            }
        });
    }

    /**
     * Sync form of {@link #enqueue}: the body as a String, or parsed into type.
     */
    @SuppressWarnings("unchecked")
    public <T> T execute(Request request, Class<T> type) throws IOException {
        // Blocks the calling thread until the reply is read and parsed.
        return (T) parse(client.newCall(request).execute(), type);
    }

    private Object parse(Response response, Type type) throws IOException {
        // The body is closed so the connection is released. The message carries the code and URL,
        // e.g. "HTTP 404 " followed by the URL.
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("HTTP " + response.code() + " " + response.request().urlString());
        }
        // Only the exact Bitmap class is decoded. decodeStream gives null for bytes that are not
        // an image.
        if (type == Bitmap.class) {
            Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            response.body().close();
            if (bitmap == null) {
                throw new IOException("not an image: " + response.request().urlString());
            }
            return bitmap;
        }
        String body = response.body().string();
        // string() reads the whole body and closes it. For example, ResponseCallback<List<Foo>>
        // parses a JSON array into the list.
        return type == String.class ? body : gson.fromJson(body, type);
    }

    @SuppressWarnings("unchecked")
    private void deliver(final Call call, final ResponseCallback callback, final Request request,
                         final Object result, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked at delivery on the main thread, so a cancelTag that lands before this
                // runs suppresses both the result and onStart.
                if (call.isCanceled()) {
                    return;
                }
                if (e == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(request, e);
                }
                callback.onStart();
            }
        });
    }
}
