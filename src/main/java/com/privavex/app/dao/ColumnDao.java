package com.privavex.app.dao;

import com.privavex.app.entity.Column;
import com.privavex.app.entity.VideoInfo;
import com.privavex.app.newentity.DownloadVideoInfo;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * Queries on the rows LitePal keeps: downloads (DownloadVideoInfo, found by their 2K or play
 * URL), saved and watch-later videos (entity.VideoInfo) and columns.
 */
public class ColumnDao {

    /**
     * The download rows of a video, by its 2K or play URL.
     */
    public static List<DownloadVideoInfo> findDownloads(String url) {
        // Matches either column, so rows can be found by the 2K URL or by the play URL. The ?
        // placeholders keep url out of the SQL text.
        return DataSupport.where("video2K = ? or videoUrl = ?", url, url).find(DownloadVideoInfo.class);
    }

    /**
     * Same query as findDownloads.
     */
    public static List<DownloadVideoInfo> queryByUrl(String url) {
        return findDownloads(url);
    }

    /**
     * Whether the video with this URL has a download row.
     */
    public static boolean isCached(String url) {
        // Runs the full query and is true when at least one row matches.
        return !findDownloads(url).isEmpty();
    }

    /**
     * exists, containsVideo and isValid all run the same check as isCached.
     */
    public static boolean exists(String url) {
        return isCached(url);
    }

    public static boolean containsVideo(String url) {
        return isCached(url);
    }

    public static boolean isValid(String url) {
        return isCached(url);
    }

    /**
     * Every download row, unfiltered.
     */
    public static List<DownloadVideoInfo> getDownloadVideos() {
        return DataSupport.findAll(DownloadVideoInfo.class);
    }

    public static List<DownloadVideoInfo> queryDownloadVideos() {
        return getDownloadVideos();
    }

    public static List<DownloadVideoInfo> queryAll() {
        return getDownloadVideos();
    }

    /**
     * The saved videos (watch-later rows among them).
     */
    public static List<VideoInfo> getVideos() {
        return DataSupport.findAll(VideoInfo.class);
    }

    public static List<VideoInfo> queryVideoInfos() {
        return getVideos();
    }

    public static List<VideoInfo> findAllVideos() {
        return getVideos();
    }

    /**
     * Whether the video with this URL is saved to watch later (firstPageData "2").
     */
    public static boolean isInWatchLater(String videoUrl) {
        // Saved rows with any other firstPageData value don't count.
        return !DataSupport.where("videoUrl = ? and firstPageData = ?", videoUrl, "2").find(VideoInfo.class).isEmpty();
    }

    public static void deleteByVideoUrl(String videoUrl) {
        // Deletes every saved row with this URL, watch-later or not.
        DataSupport.deleteAll(VideoInfo.class, "videoUrl = ?", videoUrl);
    }

    /**
     * The columns of a channel.
     */
    public static List<Column> getColumnsByChannel(String cataId) {
        // cataId is matched against the channelId column.
        return DataSupport.where("channelId = ?", cataId).find(Column.class);
    }
}
