/*
 * Shares web pages and images to a WeChat chat or to Moments through one IWXAPI, built the first
 * time getInstance gets a non-null context. Web-page shares attach the static thumbData. initApi
 * fills it from the launcher icon, and captureThumb or a downloaded share icon replaces it before
 * a send. Remote images are fetched on an AsyncTask and sent from onPostExecute. sendWebpage and
 * sendLocalImage return 0 when a request was sent, 1 when WeChat reports a level below 0x21020001,
 * and 2 on any exception.
 */
package com.privavex.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.privavex.app.R;
import com.privavex.app.entity.VideoInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.litepal.LitePalApplication;

public class WeChatShare {

	/**
	 * Edge length in pixels that thumbnails are scaled to before encoding.
	 */
	private int thumbSize = 120;
	/**
	 * sendWebpage attaches whatever is stored here at send time, so the most recent capture or
	 * download wins.
	 */
	private static byte[] thumbData = null;
	private static IWXAPI api;

	private static WeChatShare instance = null;

	/**
	 * Crops the top-left square whose side is the shorter edge and encodes it as JPEG at quality
	 * 100. For example, a 120x90 bitmap gives a 90x90 crop. The source is recycled only when
	 * needRecycle is true; the crop is always recycled.
	 */
	private static byte[] toThumbData(Bitmap thumbBmp, boolean needRecycle) {
		// 取左上角的正方形区域
		int dWidth = thumbBmp.getWidth();
		int dHeight = thumbBmp.getHeight();
		if (dHeight > dWidth) {
			dWidth = thumbBmp.getWidth();
			dHeight = thumbBmp.getWidth();
		} else {
			dWidth = thumbBmp.getHeight();
			dHeight = thumbBmp.getHeight();
		}
		Bitmap target = Bitmap.createBitmap(dWidth, dHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(target);
		canvas.drawBitmap(thumbBmp, new Rect(0, 0, dWidth, dHeight), new Rect(0, 0, dWidth, dHeight), null);
		if (needRecycle) {
			thumbBmp.recycle();
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		target.compress(Bitmap.CompressFormat.JPEG, 100, output);
		target.recycle();
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			dWidth = thumbBmp.getHeight();
			dHeight = thumbBmp.getHeight();
		}
		return result;
	}

	/**
	 * Request id is the type followed by the current milliseconds, for example img plus the
	 * timestamp. A null type gives the timestamp alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * A context is needed only on the first call, which also builds the API and the default
	 * thumbnail. A null context on that call throws RuntimeException.
	 */
	public static WeChatShare getInstance(Context context) {
		if (instance == null) {
			synchronized (WeChatShare.class) {
				if (instance == null) {
					if (context != null) {
						instance = new WeChatShare();
						initApi(context);
					} else {
						throw new RuntimeException("no context, can't init instance");
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Creates the API with signature checking on and registers it. The launcher icon becomes the
	 * fallback web-page thumbnail.
	 */
	private static void initApi(Context context) {
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		thumbData = toThumbData(thumb, true);
	}

	/**
	 * The message title is always the discription string resource. shareTitle fills the
	 * description slot and shareDescription the URL slot. Result 1 shows an outdated-WeChat toast;
	 * any other result logs the vrshare event.
	 */
	private void shareWebpageChecked(Context context, int scene, String shareTitle, String shareDescription) {
		int shareResult = sendWebpage(scene, context.getResources().getString(R.string.discription), shareTitle,
				shareDescription);
		if (shareResult == 1) {
			ToastUtil.getInstance(context).showShort(R.string.unknow_wx_version);
		} else {
			com.umeng.analytics.MobclickAgent.onEvent(context, "vrshare");
		}
	}

	/**
	 * Copies the view's drawing cache and scales it to a thumbSize square before storing it. The
	 * cache is enabled only around the copy.
	 */
	public void captureThumb(ImageView imgThumb) {
		imgThumb.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(imgThumb.getDrawingCache());
		imgThumb.setDrawingCacheEnabled(false);

		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true);
		bitmap.recycle();
		thumbData = toThumbData(thumbBmp, true);
	}

	public void shareToTimeline(Context context, String shareIcon, String shareTitle, String shareurl,
			ImageView imgThumb) {
		// An empty icon means no download: the thumbnail comes from imgThumb if given, or else
		// stays as the previous thumbData, and the share goes out at once. Any other value, null
		// included, is fetched first by ShareThumbTask.
		if (shareIcon != null && shareIcon.equals("")) {
			if (imgThumb != null) {
				captureThumb(imgThumb);
			}
			shareWebpageChecked(context, SendMessageToWX.Req.WXSceneTimeline, shareTitle, shareurl);
		} else {
			new ShareThumbTask(context, shareTitle, shareurl, SendMessageToWX.Req.WXSceneTimeline).execute(shareIcon);
		}
	}

	public void shareVideoToTimeline(Context context, VideoInfo video, ImageView imgThumb) {
		shareToTimeline(context, video.getShareicon(), video.getSharecontent(), video.getShareurl(), imgThumb);
	}

	/**
	 * Same branching as shareToTimeline, but sends to a chat session.
	 */
	public void shareToSession(Context context, String shareIcon, String shareTitle, String shareDescription,
			ImageView imgThumb) {
		if (shareIcon != null && shareIcon.equals("")) {
			if (imgThumb != null) {
				captureThumb(imgThumb);
			}
			shareWebpageChecked(context, SendMessageToWX.Req.WXSceneSession, shareTitle, shareDescription);
		} else {
			new ShareThumbTask(context, shareTitle, shareDescription, SendMessageToWX.Req.WXSceneSession)
					.execute(shareIcon);
		}
	}

	public void shareVideoToSession(Context context, VideoInfo video, ImageView imgThumb) {
		shareToSession(context, video.getShareicon(), video.getSharecontent(), video.getShareurl(), imgThumb);
	}

	/**
	 * Downloads a share icon in the background, then on the UI thread makes it the thumbnail and
	 * sends the web page to the stored scene.
	 */
	class ShareThumbTask extends AsyncTask<String, Integer, Bitmap> {

		private String shareTitle;
		private String shareDescription;
		private int scene;
		private Context context;

		public ShareThumbTask(Context context, String shareTitle, String shareDescription, int scene) {
			super();
			this.scene = scene;
			this.context = context;
			this.shareTitle = shareTitle;
			this.shareDescription = shareDescription;
		}

		/**
		 * Only url[0] is read. Malformed URLs and IO errors are printed and give null, which
		 * shareLoadedThumb turns into a failure toast.
		 */
		protected Bitmap downloadBitmap(String... url) {
			Bitmap bitmap = null;
			try {
				URL imageUrl = new URL(url[0]);
				HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void shareLoadedThumb(Bitmap result) {
			if (result != null) {
				// Scaling to 120x120 first means the later square crop keeps the whole image.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(result, thumbSize, thumbSize, true);
				result.recycle();
				thumbData = toThumbData(thumbBmp, true);
				shareWebpageChecked(context, scene, shareTitle, shareDescription);
			} else {
				ToastUtil.getInstance(context).showShort("分享失败");
			}
		};

		protected Bitmap doInBackground(String... url) {
			return downloadBitmap(url);
		}

		protected void onPostExecute(Bitmap result) {
			shareLoadedThumb(result);
		}

	}

	/**
	 * Sends a local image file with a thumbnail one tenth its size each way. For example, a
	 * 1200x800 photo scales to 120x80 and is then cropped to 80x80.
	 */
	public int sendLocalImage(boolean toSession, String localFilePath) {

		int sdkVersion = 1;
		int shareRet = 2;
		try {
			sdkVersion = api.getWXAppSupportAPI();
			// Below this level nothing is sent and 1 is returned.
			if (sdkVersion >= 0x21020001) {
				// 初始化一个WXImageObject对象，填写图片的本地地址
				Bitmap bitmap = BitmapFactory.decodeFile(localFilePath);
				WXImageObject imgObj = new WXImageObject(bitmap);

				// 初始化WXMediaMessage
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10,
						true);
				bitmap.recycle();
				msg.thumbData = toThumbData(thumbBmp, true);

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

				// 调用api接口发送数据到微信
				api.sendReq(req);
				shareRet = 0;
			} else {
				shareRet = 1;
			}
		} catch (Exception e) {
			// Any exception, including one from a file that fails to decode, gives 2.
			shareRet = 2;
		}
		return shareRet;
	}

	/**
	 * Downloads an image URL in the background and shares the image on the UI thread. toSession
	 * true targets a chat, false targets Moments.
	 */
	class ShareImageTask extends AsyncTask<String, Integer, Bitmap> {

		private boolean toSession;

		public ShareImageTask(boolean toSession) {
			super();
			this.toSession = toSession;
		}

		protected Bitmap downloadBitmap(String... url) {
			Bitmap bitmap = null;
			try {
				URL imageUrl = new URL(url[0]);
				HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void shareBitmap(Bitmap result) {
			if (result != null) {
				// Levels 1 and 2 get their own error toasts, and levels from 0x21020001 up send
				// the image. Every other level gets a generic failure toast. A null download does
				// nothing.
				int sdkVersion = api.getWXAppSupportAPI();
				if (sdkVersion == 1) {
					ToastUtil.getInstance(LitePalApplication.getContext()).showShort(R.string.unknow_wx_version);
				} else if (sdkVersion == 2) {
					ToastUtil.getInstance(LitePalApplication.getContext()).showShort(R.string.shareerror);
				}
				// 0x21020001: 支持分享到朋友圈的最低SDK版本
				else if (sdkVersion >= 0x21020001) {
					// 初始化一个WXImageObject对象
					WXImageObject imgObj = new WXImageObject(result);

					// 初始化WXMediaMessage
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;

					// The thumbnail is one tenth of each dimension and is then square-cropped by
					// toThumbData.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(result, result.getWidth() / 10, result.getHeight() / 10,
							true);
					result.recycle();
					msg.thumbData = toThumbData(thumbBmp, true);

					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("img");
					req.message = msg;
					req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

					// 调用api接口发送数据到微信
					api.sendReq(req);
				} else {
					ToastUtil.getInstance(LitePalApplication.getContext()).showShort("分享失败");
				}
			}
		};

		protected Bitmap doInBackground(String... url) {
			return downloadBitmap(url);
		}

		protected void onPostExecute(Bitmap result) {
			shareBitmap(result);
		}

	}

	/**
	 * 分享远程图片url地址
	 * 
	 * @param toSession
	 *            发给好友还是分享到朋友圈
	 * @param url
	 *            图片地址
	 */
	public int shareImageFromUrl(boolean toSession, String url) {

		// Returns 0 as soon as the task is queued; the outcome is reported only through toasts.
		new ShareImageTask(toSession).execute(url);
		return 0;
	}

	/**
	 * Builds a web-page message carrying the shared thumbData and sends it to the given scene. On
	 * levels below 0x21020001 nothing is sent and 1 is returned.
	 */
	public int sendWebpage(int shareTo, String title, String discription, String url) {

		int shareRet = 2;
		int sdkVersion = 1;
		LogUtil.debug("shareWebPage--------------------------------APPAD:YOUR_WECHAT_APP_ID,title:" + title
				+ ",description:" + discription + ",url:" + url);

		try {
			sdkVersion = api.getWXAppSupportAPI();
			LogUtil.debug("shareWebPage--------------------------------wxSdkVersion:" + sdkVersion);
			if (sdkVersion >= 0x21020001) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = discription;
				msg.thumbData = thumbData;

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = shareTo;
				api.sendReq(req);
				shareRet = 0;
			} else {
				shareRet = 1;
			}
		} catch (Exception e) {
			shareRet = 2;
		}
		return shareRet;
	}
}
