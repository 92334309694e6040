/*
 * Application subclass that holds app-wide static state: the signed-in user, activity lists,
 * downloads, channels and the current tab. onCreate restores the user from the LitePal database
 * and sets a 15-second connect timeout on the shared HTTP client. It also turns logging off,
 * registers share-platform keys and sets up push handling. The static helpers read user to answer
 * login, membership and profile questions, and they return empty or zero values when no one is
 * signed in.
 */
package com.privavex.app;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.http.client.core.HttpManager;
import com.privavex.app.entity.Channel;
import com.privavex.app.entity.User;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.ToastUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

public class App extends LitePalApplication {

	public static int currentTabIndex = -1;

	public static List<Activity> activityStack = new ArrayList<Activity>();
	/**
	 * activityList is the same list object as activityStack, so changes made through either name
	 * show in both.
	 */
	public static List<Activity> activityList = activityStack;
	public static User user;// 用户对象
	public static Map<String, DownloadVideoInfo> downloadVideos = new HashMap<String, DownloadVideoInfo>();

	public static List<Channel> channels = new ArrayList<Channel>();

	@Override
	public void onCreate() {
		super.onCreate();
		// The user row that login saved: the login holds across restarts.
		user = DataSupport.findLast(User.class);
		HttpManager.getInstance().getClient()
				.setConnectTimeout(15000L, TimeUnit.MILLISECONDS);
		LogUtil.enabled = false;// 不打印日志
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY",
				"YOUR_WEIBO_APP_SECRET");
		initPush();
	}

	/**
	 * 提示消息
	 */
	public static void showMessage(Context context, int what, String message) {
		// Every case, -1, 1000 and any other code, shows the same short toast through the
		// application context.
		switch (what) {
		case -1:
			ToastUtil.getInstance(context.getApplicationContext())
					.showShort(message);
			break;
		case 1000:
			ToastUtil.getInstance(context.getApplicationContext())
					.showShort(message);
			break;
		default:
			ToastUtil.getInstance(context.getApplicationContext())
					.showShort(message);
			break;
		}

	}

	public static void handleResult(Context context, int what, String message) {
		showMessage(context, what, message);
	}

	/**
	 * 
	 * @param context
	 * @return 是否未登陆
	 */
	public static boolean checkLogin(Context context) {
		// Returns true when no user is signed in, after showing the login-first toast.
		boolean isNotloginin = false;
		if (user == null) {
			ToastUtil.getInstance(context).showShort(R.string.loginfirst);
			isNotloginin = true;
		}
		return isNotloginin;

	}

	/**
	 * A member is a signed-in user whose type is "3" or "4".
	 */
	public static boolean isMember() {
		return user != null
				&& (user.getUserType().equals("3") || user.getUserType()
						.equals("4"));
	}

	public static boolean isVip() {
		return isMember();
	}

	public static String getUserName() {
		return user == null ? "" : user.getUserName();
	}

	public static String getUserSign() {
		return user == null ? "" : user.getUserSign();
	}

	/**
	 * Returns 0 when there is no user or the stored count is null or empty; otherwise it parses
	 * the string, so "25" gives 25 and a non-numeric value throws NumberFormatException.
	 */
	public static int getMicoinCount() {
		return user == null || user.getMicoin() == null
				|| "".equals(user.getMicoin()) ? 0 : Integer.parseInt(user
				.getMicoin());
	}

	private void initPush() {
		final PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(AppConfig.DEBUG);
		// Custom messages are posted to a new Handler tied to the calling thread's looper, which
		// records the click with UTrack and shows the custom text as a long toast.
		mPushAgent.setMessageHandler(new UmengMessageHandler() {

			@Override
			public void dealWithCustomMessage(final Context context,
					final UMessage umengMessage) {
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						UTrack.getInstance(getApplicationContext())
								.trackMsgClick(umengMessage);
						Toast.makeText(context, umengMessage.custom,
								Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public Notification getNotification(Context context,
					UMessage msg) {

				// For builder_id 1, fills notification_view with the message title, text and both
				// icons. The layout is set through setContent and also directly on the built
				// notification's contentView.
				switch (msg.builder_id) {
				case 1:
					NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
							context);
					RemoteViews myNotificationView = new RemoteViews(
							context.getPackageName(),
							R.layout.notification_view);
					myNotificationView.setTextViewText(
							R.id.notification_title, msg.title);
					myNotificationView.setTextViewText(
							R.id.notification_text, msg.text);
					myNotificationView.setImageViewBitmap(
							R.id.notification_large_icon,
							getLargeIcon(context, msg));
					myNotificationView.setImageViewResource(
							R.id.notification_small_icon,
							getSmallIconId(context, msg));
					notificationBuilder
							.setContent(myNotificationView)
							.setContentTitle(msg.title)
							.setSmallIcon(getSmallIconId(context, msg))
							.setContentText(msg.text).setTicker(msg.ticker)
							.setAutoCancel(true);

					Notification myNotification = notificationBuilder.build();
					myNotification.contentView = myNotificationView;
					return myNotification;
				default:
					// 其他builder_id使用默认通知
					return super.getNotification(context, msg);
				}
			}
		});
		// Custom click actions show the message's custom text as a long toast.
		mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
			}
		});
	}
}
