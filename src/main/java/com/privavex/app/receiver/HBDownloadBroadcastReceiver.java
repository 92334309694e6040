/*
 * Reacts to DownloadManager completion broadcasts by setting the "ar_hb_download" preference and
 * unpacking the recorded archive with ExtractTask. recordDownload must run before the broadcast
 * arrives; otherwise the default directory and file name are used. If extraction succeeds, the
 * injected listener is notified. If it fails, the image files in AppConstants.HB_DIR are handed to
 * the media scanner.
 */
package com.privavex.app.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.privavex.app.api.ExtractTask;
import com.privavex.app.api.ExtractTask.ExtractCallback;
import com.privavex.app.callback.ActionListener;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.PrefsHelper;

import java.io.File;

/**
 *监听下载事件 
 */
public class HBDownloadBroadcastReceiver extends BroadcastReceiver {

	private ActionListener listener;

	private String downloadDir = AppConstants.HB_DIR;

	/**
	 * Default archive name, used until recordDownload replaces it.
	 */
	private String fileName = "gs61.zip";

	public HBDownloadBroadcastReceiver(ActionListener listener) {
		super();
		this.listener = listener;
	}

	public void onReceive(final Context context, Intent intent) {
		// Stays registered while its screen lives; the screen unregisters it.
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			PrefsHelper.putPreference(context, "ar_hb_download", true);
			// The arguments are the recorded directory, the file name, then the directory again.
			new ExtractTask(new ExtractCallback() {

				@Override
				public void onSuccess() {
					listener.onAction();
				}

				@Override
				public void onFailure() {
					// Scans the fixed AppConstants.HB_DIR, not the downloadDir set by
					// recordDownload.
					scanImageDir(context, AppConstants.HB_DIR);
				}
			}).execute(downloadDir, fileName, downloadDir);

		}
	}

	public void recordDownload(String downloadDir, String fileName) {
		this.fileName = fileName;
		this.downloadDir = downloadDir;
	}

	/**
	 * 刷新媒体库
	 */
	public void scanImageDir(Context context, String path) {
		File dir = new File(path);
		if (dir.exists() && dir.isDirectory()) {
			File[] hbs = dir.listFiles();
			// File names are compared in lower case, so A.JPG is scanned as well as a.jpg.
			for (File file : hbs) {
				if (file.getAbsolutePath().toLowerCase().endsWith(".png")
						|| file.getAbsolutePath().toLowerCase().endsWith(".jpg")
						|| file.getAbsolutePath().toLowerCase().endsWith(".jpeg")) {
					sendMediaScan(context, file.getAbsolutePath(), false);
				}
			}
		}
	}

	/**
	 * 发起广播
	 */
	public void sendMediaScan(Context context, String path, boolean isSDmounted) {
		Intent intent = null;
		// A true flag sends a media-mounted broadcast for the path. scanImageDir always passes
		// false, which asks for a scan of that single file.
		if (isSDmounted) {
			intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
		} else {
			intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		}
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

}
