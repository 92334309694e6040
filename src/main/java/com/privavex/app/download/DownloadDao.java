package com.privavex.app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * How far each thread of a download has come, by the video's URL, so a stopped download goes on
 * where it stopped. Threads are numbered from 1.
 */
public class DownloadDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "download.db";
    private static final String TABLE = "thread_info";

    private static DownloadDao instance = null;

    /**
     * Holds the application context, so the singleton doesn't keep an Activity alive.
     */
    public static synchronized DownloadDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDao(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadDao(Context context) {
        // Version 1. onUpgrade does nothing, so raising the version leaves the table as it is.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The (url, thread_id) key allows one row per thread of a download, which lets
        // saveProgress overwrite it.
        db.execSQL("create table " + TABLE + " (url text, thread_id integer, finished integer, primary key (url, thread_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Bytes done per thread of the download of this URL; empty when none is stored.
     */
    public synchronized Map<Integer, Integer> getThreadProgress(String url) {
        Map<Integer, Integer> progress = new HashMap<Integer, Integer>();
        Cursor cursor = getReadableDatabase().rawQuery("select thread_id, finished from " + TABLE + " where url = ?", new String[] { url });
        try {
            while (cursor.moveToNext()) {
                // Thread id to bytes done, e.g. {1=1048576, 2=524288}.
                progress.put(cursor.getInt(0), cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        return progress;
    }

    public synchronized void saveProgress(String url, int threadId, int finished) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("thread_id", threadId);
        values.put("finished", finished);
        // REPLACE overwrites the thread's earlier row, so each call stores the latest count
        // instead of adding to it.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteVideo(String url) {
        getWritableDatabase().delete(TABLE, "url = ?", new String[] { url });
    }

    /**
     * deleteVideo takes the lock itself.
     */
    public void deleteByUrl(String url) {
        deleteVideo(url);
    }

    public synchronized void deleteVideos(String[] urls) {
        // The lock is re-entrant, so the inner deletes run under it and no other call interleaves
        // until all URLs are done.
        for (String url : urls) {
            deleteVideo(url);
        }
    }
}
