package com.privavex.app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDaoTest {

    @Test
    public void progressIsKeptPerThreadAndUrlUntilDeleted() {
        DownloadDao dao = DownloadDao.getInstance(RuntimeEnvironment.getApplication());
        String a = "http://api.example:86/static/video_1001.mp4";
        String b = "http://api.example:86/static/video_1003.mp4";
        dao.saveProgress(a, 1, 400);
        dao.saveProgress(a, 2, 600);
        // Saving thread 1 of the same URL again replaces 400 with 500. Progress is keyed by URL
        // and thread, not appended.
        dao.saveProgress(a, 1, 500);
        dao.saveProgress(b, 1, 70);

        Map<Integer, Integer> expected = new HashMap<Integer, Integer>();
        expected.put(1, 500);
        expected.put(2, 600);
        assertEquals(expected, dao.getThreadProgress(a));

        // Only the listed URLs go; b's progress must survive.
        dao.deleteVideos(new String[] { a });
        assertTrue(dao.getThreadProgress(a).isEmpty());
        assertEquals(Integer.valueOf(70), dao.getThreadProgress(b).get(1));
        // The single-URL delete clears the same progress that deleteVideos does.
        dao.deleteByUrl(b);
        assertTrue(dao.getThreadProgress(b).isEmpty());
    }
}
