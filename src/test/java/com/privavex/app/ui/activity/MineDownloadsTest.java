package com.privavex.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.download.DownloadDao;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.service.DownloadService;
import com.privavex.app.util.AppConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/** My downloads: DownloadService fetching into the download folder, the rows kept by LitePal, pause, resume, Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class MineDownloadsTest {
    private static final byte[] SLOW = new byte[64 * 1024];
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    private HttpServer slow;
    private DownloadService service;

    static {
        for (int i = 0; i < SLOW.length; i++) {
            SLOW[i] = (byte) (i * 31);
        }
    }

    /** A file server that sends SLOW in 1 KB steps over about two and a half seconds, from a requested Range on. */
    @Before
    public void slowServer() throws Exception {
        slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 10);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, SLOW.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = from; i < SLOW.length; i += 1024) {
                    out.write(SLOW, i, Math.min(1024, SLOW.length - i));
                    out.flush();
                    Thread.sleep(40);
                }
            } catch (Exception stopped) {
                // the probe hangs up after the headers
            }
        });
        slow.start();
        wifi(true);
    }

    @After
    public void stopAll() {
        if (service != null) {
            service.onStartCommand(new Intent(DownloadService.actionStoppedAll), 0, 1);
        }
        slow.stop(0);
    }

    private static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo info = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
    }

    /** Hands the intents the app started to one DownloadService, as the system would; the last one. */
    private Intent runService() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; last = i) {
            if (service == null) {
                service = Robolectric.setupService(DownloadService.class);
            }
            service.onStartCommand(i, 0, 1);
        }
        return last;
    }

    private static DownloadVideoInfo row(String title, String url) {
        DownloadVideoInfo row = new DownloadVideoInfo();
        row.setTitle(title);
        row.setvId("1001");
        row.setVideo2K(url);
        row.setVideoUrl(url);
        row.save();
        return row;
    }

    private static File file(String title) {
        return new File(AppConstants.VIDEO_DIR + title + ".mp4");
    }

    private static CharSequence rowText(ListView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText();
    }

    @Test
    public void downloadFinishesIntoTheFileTheOtherScreensPlayAndIsDeleted() {
        MineTab.login();
        row("外滩夜景VR", "http://api.example:86/static/video_1001.mp4");
        MyDownloadActivity screen = MineTab.open(R.id.rl_my_download, MyDownloadActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        Screens.idleUntil(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.itemContent).performClick();
        Screens.idleUntil(() -> runService() == null && list.getAdapter().getCount() == 0);
        DownloadVideoInfo saved = DataSupport.findAll(DownloadVideoInfo.class).get(0);
        assertEquals(24, saved.getTotalSize());
        assertEquals(24, saved.getFinished());
        assertEquals(24, file("外滩夜景VR").length());

        // the row is kept: the local videos row, logged out, shows it on the finished tab, and a tap plays the file
        App.user = null;
        screen = MineTab.open(R.id.rl_local_video, MyDownloadActivity.class);
        ListView finished = screen.findViewById(R.id.listView);
        MineTab.idle(100);
        screen.findViewById(R.id.rb_group_right).performClick();
        Screens.idleUntil(() -> finished.getChildCount() == 1);
        finished.getChildAt(0).findViewById(R.id.itemContent).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file("外滩夜景VR").getPath(), play.getStringExtra("url"));

        screen.findViewById(R.id.tvEditor).performClick();
        MineTab.idle(400);
        finished.getChildAt(0).findViewById(R.id.itemContent).performClick();
        screen.findViewById(R.id.btnDelete).performClick();
        assertEquals(DownloadService.actionDeleteAll, runService().getAction());
        assertEquals(0, finished.getAdapter().getCount());
        assertTrue(DataSupport.findAll(DownloadVideoInfo.class).isEmpty());
    }

    @Test
    public void aDownloadThatCannotConnectLeavesTheAppRunning() throws Exception {
        MineTab.login();
        row("连不上", "http://127.0.0.1:1/none.mp4"); // nothing listens there
        MyDownloadActivity screen = MineTab.open(R.id.rl_my_download, MyDownloadActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        Screens.idleUntil(() -> list.getChildCount() == 1);
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            list.getChildAt(0).findViewById(R.id.itemContent).performClick();
            runService();
            Thread.sleep(1500); // the probe tries and gives up
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void pausedDownloadShowsItsProgressAndResumesFromTheBytesDone() throws Exception {
        MineTab.login();
        String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.mp4";
        row("slow", url);
        MyDownloadActivity screen = MineTab.open(R.id.rl_my_download, MyDownloadActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        Screens.idleUntil(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.itemContent).performClick();
        Screens.idleUntil(() -> runService() == null && rowText(list, R.id.btnDownload).equals(screen.getString(R.string.pause)));
        assertTrue(rowText(list, R.id.tvStatus).toString().endsWith("M/0.06M"));

        list.getChildAt(0).findViewById(R.id.itemContent).performClick();
        assertEquals(DownloadService.actionStopped, runService().getAction());
        Screens.idleUntil(() -> rowText(list, R.id.tvStatus).length() == 0);
        assertEquals(screen.getString(R.string.paused), rowText(list, R.id.tvDownloadPerSize));
        int done = DownloadDao.getInstance(screen).getThreadProgress(url).get(1);
        assertTrue(done > 0 && done < SLOW.length);
        assertEquals(screen.getString(R.string.download), ((Button) list.getChildAt(0).findViewById(R.id.btnDownload)).getText());

        list.getChildAt(0).findViewById(R.id.itemContent).performClick();
        Screens.idleUntil(() -> runService() == null && list.getAdapter().getCount() == 0);
        assertTrue(ranges.contains("bytes=" + done + "-"));
        assertArrayEquals(SLOW, Files.readAllBytes(file("slow").toPath()));
    }

    /** Whether a row of the list shows this text in the view with this id; "" stands for any text. */
    private static boolean showing(ListView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            CharSequence shown = ((TextView) list.getChildAt(i).findViewById(id)).getText();
            if (text.isEmpty() ? shown.length() > 0 : text.contentEquals(shown)) {
                return true;
            }
        }
        return false;
    }

    private static int done(String url) {
        Integer bytes = DownloadDao.getInstance(RuntimeEnvironment.getApplication()).getThreadProgress(url).get(1);
        return bytes == null ? 0 : bytes;
    }

    @Test
    public void pauseAllAndLosingWifiStopTheDownloads() {
        MineTab.login();
        String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
        row("first", url + "first.mp4");
        row("second", url + "second.mp4");
        MyDownloadActivity screen = MineTab.open(R.id.rl_my_download, MyDownloadActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        Screens.idleUntil(() -> list.getChildCount() == 2);
        ViewGroup all = screen.findViewById(R.id.ll_all);
        String pause = screen.getString(R.string.pause);

        all.getChildAt(0).performClick();
        assertEquals(DownloadService.actionStartAll, runService().getAction());
        assertEquals(2, App.downloadVideos.size());
        Screens.idleUntil(() -> runService() == null && showing(list, R.id.btnDownload, pause));
        all.getChildAt(1).performClick();
        assertEquals(DownloadService.actionStoppedAll, runService().getAction());
        assertTrue(App.downloadVideos.isEmpty());
        Screens.idleUntil(() -> !showing(list, R.id.tvStatus, ""));

        all.getChildAt(0).performClick();
        Screens.idleUntil(() -> runService() == null && showing(list, R.id.btnDownload, pause));
        Screens.idleUntil(() -> done(url + "first.mp4") + done(url + "second.mp4") > 0);
        wifi(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MineTab.idle(0);
        assertEquals(DownloadService.actionStoppedAll, runService().getAction());
        assertTrue(App.downloadVideos.isEmpty());
        Screens.idleUntil(() -> !showing(list, R.id.tvStatus, ""));
        int first = done(url + "first.mp4"), second = done(url + "second.mp4");
        SystemClock.sleep(300);
        assertEquals(first + second, done(url + "first.mp4") + done(url + "second.mp4"));
        assertTrue(first + second > 0 && first < SLOW.length && second < SLOW.length);
    }
}
