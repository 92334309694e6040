package com.privavex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.response.ImgItem;
import com.privavex.app.ui.column.PosterFragment;
import com.privavex.app.ui.newactivity.PosterActivity;
import com.privavex.app.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** AR posters: the list, the pack downloaded and unpacked, then opened in the AR player. */
@RunWith(RobolectricTestRunner.class)
public class PosterTest {

    @Test
    public void posterPackIsDownloadedUnpackedAndOpened() throws Exception {
        MineTab.login();
        PosterActivity screen = Robolectric.buildActivity(PosterActivity.class).setup().get();
        TextView title = screen.findViewById(R.id.tv_other_title_middle);
        TextView action = screen.findViewById(R.id.poster_action_button);
        Screens.idleUntil(() -> "夏日AR海报".equals(title.getText().toString()));
        assertEquals("下载魔法海报", action.getText().toString());

        action.performClick();
        assertEquals("下载中", action.getText().toString());
        DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = dm.query(new DownloadManager.Query());
        queued.moveToFirst();
        String url = queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI));
        assertTrue(url, url.endsWith("/static/ar_1.zip"));
        // what DownloadManager does: the pack lands in HB_DIR/ar_1/, and the completion is broadcast
        File pack = new File(AppConstants.HB_DIR + "ar_1", "ar_1.zip");
        pack.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, pack.toPath());
        }
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Screens.idleUntil(() -> "开启魔法海报".equals(action.getText().toString()));
        assertTrue(new File(AppConstants.HB_DIR + "ar_1", "poster.mp4").exists());

        action.performClick();
        assertEquals("com.privavex.app.ui.activity.UnityPlayerActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGifPosterIsShown() throws Exception {
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.gif");
        Files.write(gif.toPath(), GalleryTest.GIF);
        ImgItem item = new ImgItem();
        item.setImgPath(gif.getPath());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PosterFragment.newInstance(item)).commitNow();
        View progress = host.findViewById(R.id.progress);
        Screens.idleUntil(() -> progress.getVisibility() == View.GONE);
        assertNotNull(((ImageView) host.findViewById(R.id.image)).getDrawable());
    }
}
