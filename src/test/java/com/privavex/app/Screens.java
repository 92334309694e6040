package com.privavex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavex.app.ui.activity.LoginActivity;
import com.privavex.app.ui.activity.MainActivity;
import com.privavex.app.ui.activity.RegistActivity;
import com.http.client.core.HttpManager;
import com.privavex.server.Server;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Dispatcher;
import com.privavex.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helpers: the replacement server, waiting for replies on the paused main looper, and what a screen shows. */
public final class Screens {

    private Screens() {
    }

    /**
     * Robolectric makes a new application per test, so a changed instance marks a new test.
     */
    private static Object lastTestApp;

    /** Starts the replacement server in this JVM once; the hosts file sends the app's hosts to it. */
    public static Server server() {
        if (RuntimeEnvironment.getApplication() != lastTestApp) {
            // a new test: calls that earlier tests left running are cancelled, so their replies don't land in its screens
            lastTestApp = RuntimeEnvironment.getApplication();
            cancelAll(HttpManager.getInstance().getClient().getDispatcher());
            // and replies that finished between the tests, already posted, are dropped
            Screens.<android.os.Handler>field(HttpManager.getInstance(), "handler").removeCallbacksAndMessages(null);
        }
        // a test starts with free slots on the app's one HTTP client, whatever earlier tests left running
        HttpManager.getInstance().getClient().setDispatcher(new Dispatcher());
        return Server.start();
    }

    private static void cancelAll(Dispatcher dispatcher) {
        List<Object> calls = new ArrayList<>();
        // Copies both lists while holding the dispatcher's own lock so they can't change while
        // being read. Cancelling happens after the lock is released.
        synchronized (dispatcher) {
            calls.addAll(Screens.<Collection<?>>field(dispatcher, "runningCalls"));
            calls.addAll(Screens.<Collection<?>>field(dispatcher, "readyCalls"));
        }
        try {
            for (Object asyncCall : calls) {
                // The lists hold OkHttp's internal call wrappers, whose private get() returns the
                // Call. This breaks if those internal names change.
                Method get = asyncCall.getClass().getDeclaredMethod("get");
                get.setAccessible(true);
                ((Call) get.invoke(asyncCall)).cancel();
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure here fails the test rather than leaving calls running.
            throw new AssertionError(e);
        }
    }

    /** The phone is on Wi-Fi (download screens ask before using mobile data). */
    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The main screen on its mine tab. */
    public static ActivityController<MainActivity> mineTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_mine).performClick();
        // Runs the work the tab switch posted.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a view (a row of the mine tab, a button) and builds the screen it starts, with the intent it sent. */
    public static <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the intent that did start, which helps when a tap opens the wrong screen.
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("tapping opened " + intent + ", not " + screen.getSimpleName());
        }
        // Built with the sent intent, so the screen sees its extras.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Logs in through the login screen with a password and waits until the app holds the user. */
    public static void login(String account, String password) {
        // Cleared so the wait below can only end on this login's result.
        App.user = null;
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.et_username)).setText(account);
        ((TextView) a.findViewById(R.id.et_userpass)).setText(password);
        a.findViewById(R.id.btnPasswordLogin).performClick();
        idleUntil(() -> App.user != null);
    }

    /** Registers a new account through the register screen (SMS code from the server); the app then holds it as its user. */
    public static void register(String account, String password) {
        // Cleared so the wait below can only end on this registration's result.
        App.user = null;
        Activity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.et_useraccount)).setText(account);
        a.findViewById(R.id.btn_btnMsg).performClick();
        // Waits until the server has recorded the code sent to this account.
        idleUntil(() -> Store.lastSmsCode(account) != null);
        ((TextView) a.findViewById(R.id.et_message_code)).setText(Store.lastSmsCode(account));
        ((TextView) a.findViewById(R.id.et_password)).setText(password);
        ((TextView) a.findViewById(R.id.et_confirm)).setText(password);
        a.findViewById(R.id.btn_regist).performClick();
        idleUntil(() -> App.user != null);
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on it), failing after thirty seconds. */
    public static void idleUntil(Callable<Boolean> condition) {
        // Thirty seconds of wall time, while the looper is idled every 20 ms.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting on the main looper");
                }
                shadowOf(Looper.getMainLooper()).idle();
                SystemClock.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the app's HTTP client has no request left, so every reply sent so far has landed. */
    public static void settle() {
        final Dispatcher dispatcher = HttpManager.getInstance().getClient().getDispatcher();
        idleUntil(() -> dispatcher.getRunningCallCount() == 0 && dispatcher.getQueuedCallCount() == 0);
        // Runs the replies posted just as the last call ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden views and everything under them are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Measures and lays out a view (a window's root) at exactly width × height, as a screen of that size would. */
    public static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Prints the screen's texts and saves it as target/screens/NAME.png (drawn only under GraphicsMode NATIVE). */
    public static List<String> show(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        List<String> texts = texts(root);
        System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + ": " + texts);
        // A view never laid out has zero size, and Bitmap.createBitmap rejects a zero width or
        // height. Only the texts are printed then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            // The result is ignored. If the folder can't be made, opening the file fails below.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return texts;
    }

    /** A private field of a screen or view (its popup, its player, what it loaded). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so a field declared in a
            // superclass fails here.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Presses a button of the alert a dialog fragment shows under a tag (a prompt, the gift tip). */
    public static void pressDialog(android.support.v4.app.FragmentActivity activity, String tag, int button) {
        // A fragment commit is applied later on the main looper, so this waits until the dialog is
        // added.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        android.support.v4.app.DialogFragment dialog =
                (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((android.app.AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
