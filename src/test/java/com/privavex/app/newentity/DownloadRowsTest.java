package com.privavex.app.newentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Download rows kept by LitePal: each call reads the database file, so these rows outlive the process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class DownloadRowsTest {

    private static DownloadVideoInfo row(String title, int totalSize, int finished) {
        DownloadVideoInfo info = new DownloadVideoInfo();
        info.setTitle(title);
        info.setVideoUrl("http://api.example:86/" + title + ".mp4");
        info.setTotalSize(totalSize);
        info.setFinished(finished);
        return info;
    }

    @Test
    public void savedRowsComeBackByIdAndAreDeletedAsTheDownloadsScreenDoes() {
        // 4194304 bytes is 4 MiB in all, with 1 MiB (1048576) finished.
        DownloadVideoInfo first = row("snow", 4194304, 1048576);
        DownloadVideoInfo second = row("sea", 2048, 0);
        assertTrue(first.save());
        assertTrue(second.save());

        // findLast returns the row with the highest id, so it is the second one saved.
        DownloadVideoInfo last = DataSupport.findLast(DownloadVideoInfo.class);
        assertEquals("sea", last.getTitle());
        // save() writes the new id back into the saved object, which is what makes these id
        // lookups work.
        assertEquals(second.getId(), last.getId());
        DownloadVideoInfo found = DataSupport.find(DownloadVideoInfo.class, first.getId());
        assertEquals("http://api.example:86/snow.mp4", found.getVideoUrl());
        assertEquals(1048576, found.getFinished());
        assertTrue(found.isSaved());

        // MyDownloadActivity: a stopped download's row goes by id, a selection by "id in (...)"
        assertEquals(1, DataSupport.delete(DownloadVideoInfo.class, found.getId()));
        assertNull(DataSupport.find(DownloadVideoInfo.class, first.getId()));
        List<DownloadVideoInfo> left = DataSupport.findAll(DownloadVideoInfo.class);
        assertEquals(1, left.size());
        // The where clause is built by joining ids into a string, the same way a multi-selection
        // is deleted.
        DataSupport.deleteAll(DownloadVideoInfo.class, "id in (" + left.get(0).getId() + ")");
        assertTrue(DataSupport.findAll(DownloadVideoInfo.class).isEmpty());
    }
}
