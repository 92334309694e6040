package com.privavex.app.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.User;
import com.privavex.server.Store;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The mine tab's screens under test: a user of their own on the replacement server, and the tab's rows. */
final class MineTab {
    /**
     * Added into the name so two logins in the same millisecond still differ.
     */
    private static int seq;

    private MineTab() {
    }

    /** A newly registered account on the replacement server, logged in as App.user. */
    static User login() {
        // The replacement server must be up before the api calls below.
        Screens.server();
        // 11 digits: the %10000 keeps 4, padded, so 37 gives "13914000037".
        String name = "1391400" + String.format("%04d", (System.currentTimeMillis() / 7 + seq++) % 10000);
        // Requests the SMS code that Store.lastSmsCode returns.
        api("users", "sendMsm", "userName", name, "msgType", "0");
        String reply = api("users", "userReg", "userName", name, "passWord", "secret14", "msgCode", Store.lastSmsCode(name));
        // data is an array. Its first element is the new user.
        App.user = new Gson().fromJson(new JsonParser().parse(reply).getAsJsonObject().getAsJsonArray("data").get(0), User.class);
        return App.user;
    }

    /** A form POST to the server's api.php, as the app sends it; the reply's JSON. */
    static String api(String m, String a, String... kv) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:86/api.php?m=" + m + "&c=index&a=" + a).openConnection();
            c.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            // kv holds name, value pairs. An odd count throws and surfaces as an AssertionError.
            for (int i = 0; i < kv.length; i += 2) {
                // Only values are URL-encoded. Names are sent as they are.
                body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // HttpURLConnection throws here on an error status, which also fails the test.
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    b.write(buf, 0, n);
                }
                return b.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the main screen on its mine tab, taps the row and returns the screen that row starts. */
    static Intent tap(int rowId) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // Runs the tab switch's posted work so the row exists.
        idle(0);
        main.findViewById(rowId).performClick();
        // Null when the tap started no screen.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The older mine tab (ui.fragment.MineFragment, the only caller of some rows) in a bare host: the screen its row starts. */
    static Intent tapOlderTab(int rowId) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.privavex.app.ui.fragment.MineFragment()).commitNow();
        host.findViewById(rowId).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /** Starts the screen a tap on the mine tab's row opens, and waits until it is shown. */
    static <T extends Activity> T open(int rowId, Class<T> screen) {
        Intent intent = tap(rowId);
        // A null intent means the tap started nothing, for example the logged-out prompt.
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the mine tab opened " + intent + ", not " + screen.getSimpleName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper's clock on by so many milliseconds (animations, posted work). */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        SystemClock.sleep(0);
    }
}
