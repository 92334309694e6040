package com.h.a.a.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.http.client.core.HttpManager;
import com.privavex.app.newentity.HttpResult;
import com.privavex.app.ui.activity.BaseResponseCallback;
import com.privavex.server.Server;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The request builder over HttpManager, against the replacement server: replies arrive parsed, on
 * the main thread, between the before and after hooks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRequestTest {

    private static final String API = "http://api.videoapp.example:86/api.php?c=index&appId=YOUR_APP_ID";

    private final List<String> events = new ArrayList<>();

    /** Records each call, and whether it ran on the main thread. */
    private class Recorder<T> extends BaseResponseCallback<T> {
        /**
         * The parsed reply from the last onSuccess. It stays null if the request failed.
         */
        T result;

        private void add(String event) {
            // A hook run on a worker thread gets a suffix, so the order assertions also fail on
            // the wrong thread.
            events.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + " off main");
        }

        @Override
        public void onResponse(Request request) {
            add("before");
        }

        @Override
        public void onStart() {
            add("after");
        }

        @Override
        public void onFailure(Request request, Exception e) {
            add("failure");
        }

        @Override
        public void onSuccess(T response) {
            result = response;
            add("success");
        }
    }

    @Before
    public void startServer() {
        Server.start();
    }

    private void idleUntil(int count) {
        // Replies are posted to the paused main looper and only run when it idles. The loop stops
        // after ten seconds without failing, and the assertions report what is missing.
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

    private HttpResult<List<Map<String, String>>> login() {
        Map<String, String> params = new HashMap<>();
        params.put("userName", "13800000001");
        params.put("passWord", "secret01");
        Recorder<HttpResult<List<Map<String, String>>>> callback =
                new Recorder<HttpResult<List<Map<String, String>>>>() {};
        new BaseRequest.Builder().setUrl(API + "&m=users&a=userLogin").setTag("Login")
                .setParams(params).enqueueForm(callback);
        // Three events: before, then success or failure, then after.
        idleUntil(3);
        return callback.result;
    }

    @Test
    public void formPostReplyArrivesParsedOnTheMainThread() {
        HttpResult<List<Map<String, String>>> result = login();
        assertEquals(List.of("before", "success", "after"), events);
        assertEquals("200", result.getCode());
        assertEquals("1", result.getState());
        assertEquals("13800000001", result.getData().get(0).get("userName"));
    }

    @Test
    public void unknownRouteGivesTheErrorNotTheSuccess() {
        new BaseRequest.Builder().setUrl(API + "&m=nothing&a=here")
                .setParams(new HashMap<String, String>()).enqueueForm(new Recorder<String>() {});
        idleUntil(3);
        assertEquals(List.of("before", "failure", "after"), events);
    }

    @Test
    public void cancelledTagCallsBackNothingMore() {
        new BaseRequest.Builder().setUrl(API + "&m=sys&a=aboutUs").setTag("About")
                .setParams(new HashMap<String, String>()).enqueueForm(new Recorder<String>() {});
        // Cancelled right after enqueueing. Only the before hook, run at enqueue time, may show.
        HttpManager.getInstance().cancelTag("About");
        // Gives a reply that slipped through time to arrive and be posted before the looper runs.
        SystemClock.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("before"), events);
    }

    @Test
    public void multipartUploadSendsTheFieldsAndTheFile() throws Exception {
        // The upload needs a userSign from a real login. The login's events are cleared so that
        // only the upload's three are checked.
        String userSign = login().getData().get(0).get("userSign");
        events.clear();
        File file = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        Map<String, String> params = new HashMap<>();
        params.put("userSign", userSign);
        params.put("type", "1");
        Recorder<HttpResult<String>> callback = new Recorder<HttpResult<String>>() {};
        new BaseRequest.Builder().setUrl("Http://pics.service.example:85/index.php?appId=YOUR_APP_ID")
                .setParams(params).setFiles(new Pair<>("fileData", file)).enqueueMultipart(callback);
        idleUntil(3);
        assertEquals(List.of("before", "success", "after"), events);
        assertEquals("1", callback.result.getState());
        // The reply data is expected to be a name ending in the uploaded file's extension.
        assertTrue(callback.result.getData().endsWith(".jpg"));
    }
}
