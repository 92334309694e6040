package com.privavex.app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.privavex.app.entity.VideoInfo;
import com.privavex.app.newentity.DownloadVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = org.litepal.LitePalApplication.class)
public class ColumnDaoTest {

    @Test
    public void downloadsAreFoundByTheir2kOrPlayUrl() {
        DownloadVideoInfo info = new DownloadVideoInfo();
        info.setVideo2K("http://api.example:86/static/video_1001_2k.mp4");
        info.setVideoUrl("http://api.example:86/static/video_1001.mp4");
        info.setTitle("外滩夜景VR");
        // One row holding both the 2K and the play URL.
        info.save();

        // Found by its 2K URL, and found by its play URL below.
        assertTrue(ColumnDao.isCached("http://api.example:86/static/video_1001_2k.mp4"));
        assertEquals(1, ColumnDao.queryByUrl("http://api.example:86/static/video_1001.mp4").size());
        // A URL with no saved row is not found.
        assertFalse(ColumnDao.exists("http://api.example:86/static/video_1003_2k.mp4"));
    }

    @Test
    public void watchLaterIsTheSavedRowMarked2() {
        VideoInfo saved = new VideoInfo();
        saved.setVideoUrl("http://api.example:86/static/video_1004.mp4");
        saved.save();
        // A saved row without the "2" marker is not watch later.
        assertFalse(ColumnDao.isInWatchLater("http://api.example:86/static/video_1004.mp4"));

        VideoInfo later = new VideoInfo();
        later.setVideoUrl("http://api.example:86/static/video_1005.mp4");
        // firstPageData "2" marks a watch-later row.
        later.setFirstPageData("2");
        later.save();
        assertTrue(ColumnDao.isInWatchLater("http://api.example:86/static/video_1005.mp4"));

        ColumnDao.deleteByVideoUrl("http://api.example:86/static/video_1005.mp4");
        assertFalse(ColumnDao.isInWatchLater("http://api.example:86/static/video_1005.mp4"));
        // Only the unmarked row is expected to remain, so the delete removed just the row with the
        // matching URL.
        assertEquals(1, ColumnDao.getVideos().size());
    }
}
