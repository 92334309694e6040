/*
 * Shows a download progress notification and, once progress reaches 100, clears the app's
 * notifications and passes the stored file name to DeviceUtils.installApk. The constructor sets up
 * one NotificationManager and one builder that start and updateProgress share, always posting
 * under the same ID. Call start once, then call updateProgress as the download advances.
 */
package com.privavex.app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.privavex.app.R;

/**
 * 更新通知类
 */
public class ApkInstaller {

	/**
	 * Every notify and cancel uses this one ID, so each update replaces the previous notification
	 * instead of adding a new one.
	 */
	final int NOTIFICATION_ID = 1001;

	NotificationManager notificationManager;

	NotificationCompat.Builder builder;
	/** 新安装文件名 */
	String fileName;

	int progress;

	Context context = null;

	public ApkInstaller(String fileName, Context context) {
		this.fileName = fileName;
		this.context = context;
		initNotification();
	}

	private void initNotification() {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The builder is kept as a field so that title, text and progress set in one call carry
		// over to later builds.
		builder = new NotificationCompat.Builder(context);
		builder.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_launcher);
	}

	public void start() {
		builder.setContentTitle(context.getString(R.string.wait_download)).setContentText(context.getString(R.string.plan)).setTicker(context.getString(R.string.start_download));
		Notification notification = builder.build();
		// The notification was already built on the line above, so this progress bar appears only
		// in notifications built later, in updateProgress.
		builder.setProgress(100, progress, false);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	public void updateProgress(int progress) {
		Notification notification = builder.build();
		// Ongoing notifications cannot be swiped away. This one is built before the new progress
		// and text below are set, so each post shows the values from the previous call.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		builder.setProgress(100, progress, false);
		builder.setContentText(context.getString(R.string.downloading_)).setContentTitle("");
		// Any value of 100 or more counts as finished: the notification is cleared and
		// installation of fileName begins.
		if (progress >= 100) {
			builder.setContentText("").setContentTitle(context.getString(R.string.complete));

			notificationManager.cancel(NOTIFICATION_ID);
			notificationManager.cancelAll();
			DeviceUtils.installApk(fileName, context, notificationManager, NOTIFICATION_ID);

		}
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

}
