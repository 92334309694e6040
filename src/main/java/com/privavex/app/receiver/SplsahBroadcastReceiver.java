/*
 * Handles a finished download whose id is stored under "SplashDownloadId" by saving its local and
 * source URIs in preferences for later code to read.
 */
package com.privavex.app.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.privavex.app.util.PrefsHelper;

public class SplsahBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Unregisters on the first broadcast it receives, so each registration handles at most one
		// event.
		context.unregisterReceiver(this);
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			// With no stored id the filter uses 0L. If no row matches, the cursor is closed and
			// nothing is saved.
			query.setFilterById((Long) PrefsHelper.getPreference(context, "SplashDownloadId", 0L));
			Cursor c = downloadManager.query(query);
			if (!c.moveToFirst()) {
				c.close();
			} else {
				int state = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				String locUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				String mUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
				// The cursor is closed only after all three columns are read. Only
				// STATUS_SUCCESSFUL writes preferences; other statuses leave them unchanged.
				c.close();
				switch (state) {
				case DownloadManager.STATUS_SUCCESSFUL:
					PrefsHelper.putPreference(context, "video_key", locUri);
					PrefsHelper.putPreference(context, "videoUrl", mUri);
					break;
				default:
					break;
				}
			}

		}
	}

}
