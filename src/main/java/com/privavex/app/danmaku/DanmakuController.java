/*
 * Drives a danmaku view. The constructor scales sizes and builds a DanmakuContext, setPlayer
 * attaches the view, and load parses an input stream through GiftDanmakuParser and prepares the
 * view with that context. The playback methods forward to the view only while one is attached, and
 * several also need it to be prepared. Avatars arrive asynchronously through Glide: the cache
 * stuffer's prepareDrawing fetches avatarUrl for parsed items, and sendDanmaku fetches the current
 * user's photo. Both then build the same image-plus-name span before the item is redrawn or added.
 */
package com.privavex.app.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.util.DisplayUtils;
import com.privavex.app.util.CircleCropTransformation;

import java.io.InputStream;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.DanmakuUtils;

/**
 * <pre>
 * <p/>
 * 弹幕控制类
 * </pre>
 */
public class DanmakuController {

	private static final String TAG = "DanmuControl";

	Context context;
	private static final long DEFAULT_DURATION = 2 * 1000;
	// 默认配置参数大小
	int bitmapSize = 27;
	private static final int COLOR_GIFT = 0xffff5a93;
	private static final int COLOR_VIP = 0xffff815a;
	private static final int SHADOW_COLOR = 0xb2000000;

	/**
	 * Starts as a dp value; applySizes replaces both it and bitmapSize with pixel values, and
	 * bitmapSize is the one used for avatar bounds.
	 */
	private int bitmapSizeDp = 27;
	/**
	 * Type 1 matches the createDanmaku(1) calls and is the key used in both maps built by
	 * initConfig.
	 */
	private final int scrollType = 1;
	private final int fixedType = 2;
	private float textSize = 14;
	private int horizontalPadding = 8;
	private int verticalPadding = 7;
	private int spacing = 11;

	// 控件
	Handler mainHandler = new Handler(Looper.getMainLooper());
	IDanmakuView player;
	private BaseDanmakuParser parser;
	private DanmakuContext danmakuContext;
	/**
	 * Cache-stuffer proxy registered in initConfig; the engine calls it when an item is about to
	 * be drawn and when its cached resources are dropped.
	 */
	private BaseCacheStuffer.Proxy danmakuListener = new BaseCacheStuffer.Proxy() {
		@Override
		public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
			// Posted to the main looper because prepareDrawing may arrive on a worker thread, and
			// Glide's into() has to be called from the main thread.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Glide
							.with(context)
							.load(danmaku.avatarUrl)
							.asBitmap()
							.transform(new BitmapTransformation[] { new CircleCropTransformation(context) })
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(
										Bitmap resource,
										GlideAnimation<? super Bitmap> glideAnimation) {
									// The circle-cropped avatar replaces the placeholder in the
									// span; square bounds of bitmapSize make BitmapSpan report
									// that width.
									Drawable backDrawable = new BitmapDrawable(
											context.getResources(), resource);
									backDrawable.setBounds(0, 0, bitmapSize,
											bitmapSize);
									SpannableStringBuilder ssb = buildNameSpan(
											backDrawable, danmaku.plainText);
									danmaku.text = ssb;
									danmaku.avatar = resource;
									danmaku.textShadowColor = 0;
									// Invalidating makes the engine measure and draw the item
									// again with the new span; the view may already be released by
									// the time the load finishes.
									if (player != null)
										player.invalidateDanmaku(danmaku, false);
								}

							});
				}
			});
		}

		@Override
		public void releaseResource(BaseDanmaku danmaku) {
			// Only items whose text was turned into a span are reset, dropping the span and the
			// bitmap reference together.
			if (danmaku.text instanceof Spanned) {
				danmaku.text = "";
				danmaku.avatar = null;
			}

		}
	};

	/**
	 * Scales sizes to pixels and builds the DanmakuContext; no view is attached until setPlayer.
	 */
	public DanmakuController(Context context) {
		this.context = context;
		applySizes(context); // 常量缩放
		initConfig();
	}

	/**
	 * Converts the dp defaults to pixels in place, so running it a second time would scale the
	 * values again.
	 */
	private void applySizes(Context context) {
		bitmapSize = DanmakuDimens.toPx(bitmapSizeDp);
		bitmapSizeDp = DanmakuDimens.toPx(bitmapSizeDp);
		horizontalPadding = DanmakuDimens.toPx(horizontalPadding);
		verticalPadding = DanmakuDimens.toPx(verticalPadding);
		spacing = DanmakuDimens.toPx(spacing);
		textSize = DisplayUtils.scaleTextSize(context, textSize);
	}

	@SuppressWarnings("deprecation")
	private void initConfig() {
		// Per-type settings keyed by danmaku type: type 1 maps to null in the maximum-lines map,
		// and types 1 and 5 are flagged true in the map passed to preventOverlapping.
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		maxLinesPair.put(scrollType, null);
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(scrollType, true);
		overlappingEnablePair.put(5, true);
		danmakuContext = DanmakuContext.create();
		// SpannedCacheStuffer paired with danmakuListener lets span text render and routes drawing
		// preparation to the avatar loader above.
		danmakuContext
				.setDanmakuStyle(0, new float[] {})
				.setDuplicateMergingEnabled(false)
				.setScrollSpeedFactor(1.2f)
				.setScaleTextSize(1.2f)
				.setCacheStuffer(new SpannedCacheStuffer(), danmakuListener)
				.setMaximumLines(maxLinesPair)
				.preventOverlapping(overlappingEnablePair);
	}

	public void setPlayer(IDanmakuView player) {
		this.player = player;
	}

	/**
	 * Does nothing until setPlayer has supplied a view. The parser is stored because sendDanmaku
	 * later reads its displayer density.
	 */
	public void load(InputStream stream) {
		if (player != null) {
			player.setCallback(new DrawHandler.Callback() {
				@Override
				public void updateTimer(DanmakuTimer timer) {
				}

				@Override
				public void prepared() {
				}

				@Override
				public void danmakuShown(BaseDanmaku danmaku) {
				}

				@Override
				public void drawingFinished() {
				}
			});
			parser = parseStream(stream);
			player.showFPS(false);
			player.enableDanmakuDrawingCache(true);
			player.prepare(parser, danmakuContext);
		}
	}

	/**
	 * Pausing is skipped until the view reports that it is prepared.
	 */
	public void pause() {
		if (player != null) {
			if (player.isPrepared()) {
				player.pause();
			}
		}
	}

	/**
	 * Unlike release, this keeps the player reference and acts only on a prepared view.
	 */
	public void releasePlayer() {
		if (player != null) {
			if (player.isPrepared()) {
				player.release();
			}
		}
	}

	public void show() {
		if (player != null) {
			player.show();
		}
	}

	public void hide() {
		if (player != null) {
			player.hide();
		}
	}

	/**
	 * Resumes only a view that is both prepared and paused.
	 */
	public void resume() {
		if (player != null) {
			if (player.isPrepared() && player.isPaused()) {
				player.resume();
			}
		}
	}

	/**
	 * Releases without checking preparation and clears the reference, after which the
	 * player-guarded methods do nothing until setPlayer is called again.
	 */
	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Moves the playback position with seekTo, whereas seekToMillis starts playback again through
	 * start from the given time.
	 */
	public void seekTo(long millis) {
		if (player != null) {
			player.seekTo(Long.valueOf(millis));
		}
	}

	/**
	 * Starts again from zero through start rather than seekTo.
	 */
	public void rewind() {
		seekToMillis(0);
	}

	public void seekToMillis(long millis) {
		if (player != null) {
			player.start(millis);
		}
	}

	/**
	 * A null stream gets a parser whose parse returns an empty Danmakus, so prepare still receives
	 * a parser.
	 */
	private BaseDanmakuParser parseStream(InputStream stream) {
		BaseDanmakuParser parser;
		if (stream == null) {
			parser = new BaseDanmakuParser() {
				@Override
				protected IDanmakus parse() {
					return emptyDanmakus();
				}

				protected Danmakus emptyDanmakus() {
					return new Danmakus();
				}
			};
		} else {
			// The AcFun loader reads the stream as JSON, producing the JSONSource that
			// GiftDanmakuParser checks for. On IllegalDataException the trace is printed, and
			// parsing goes on with whatever source the loader holds.
			ILoader loader = DanmakuLoaderFactory
					.create(DanmakuLoaderFactory.TAG_ACFUN);
			try {
				loader.load(stream);
			} catch (IllegalDataException e1) {
				e1.printStackTrace();
			}
			parser = new GiftDanmakuParser(context);
			parser.load(loader.getDataSource());
		}
		return parser;
	}

	/**
	 * The item is built only inside onResourceReady, after the user's photo has loaded and been
	 * cropped. That callback reads player and parser, so setPlayer and load must have run first.
	 */
	public void sendDanmaku(final boolean withBorder, String message) {
		// Nickname and message are joined with the same DANMAKU_BR_CHAR marker the gift parser splits on.
		final String text = App.user.getNickName() + BaseDanmaku.DANMAKU_BR_CHAR + message;
		Glide.with(context).load(App.user.getPhoto()).asBitmap()
				.error(R.drawable.circle_bg)
				.transform(new BitmapTransformation[] { new CircleCropTransformation(context) })
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap resource,
							GlideAnimation<? super Bitmap> glideAnimation) {
						BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
						BitmapDrawable backDrawable = new BitmapDrawable(
								context.getResources(), resource);
						backDrawable.setBounds(0, 0, bitmapSize, bitmapSize);
						SpannableStringBuilder ssb = buildNameSpan(
								backDrawable, text);
						danmaku.avatar = backDrawable.getBitmap();
						danmaku.text = ssb;
						danmaku.padding = 0;
						danmaku.priority = 1;
						danmaku.isLive = withBorder;
						danmaku.isLive = false;
						danmaku.plainText = text;
						// As in the gift parser, splitting on the marker puts the nickname and the
						// message on separate lines.
						String[] split = danmaku.plainText.toString().split(BaseDanmaku.DANMAKU_BR_CHAR);
						if (split.length > 1) {
							danmaku.lines = split;
						}
						// Timed against the view's own clock, 1200 ms ahead of the current
						// playback position.
						danmaku.time = player.getCurrentTime() + 1200;
						// Size scales with displayer density: at 2.0 this is 14 * 1.4 = 19.6.
						danmaku.textSize = 14.0f * (parser.getDisplayer().getDensity() - 0.6f);
						danmaku.textColor = -10752;
						danmaku.textShadowColor = 0;
						player.addDanmaku(danmaku);
					}
				});

	}

	/**
	 * The six placeholder characters are covered by a BitmapSpan so they draw as the image; a
	 * space and the name follow only when the name is non-empty.
	 */
	private SpannableStringBuilder buildNameSpan(Drawable drawable,
			CharSequence name) {
		SpannableStringBuilder ssb = new SpannableStringBuilder("bitmap");
		ssb.setSpan(new BitmapSpan(drawable), 0, "bitmap".length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		if (!TextUtils.isEmpty(name)) {
			ssb.append(" ");
			ssb.append(name);
		}
		return ssb;
	}

	/**
	 * Builds a fixed two-line item with a nanoTime suffix so each call's text differs; returns
	 * early when no view is attached or the factory yields null.
	 */
	private void addTestDanmaku(boolean withBorder) {
		BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
		if (danmaku == null || player == null) {
			return;
		}
		String text = "AAAAAAAAAAAAA" + BaseDanmaku.DANMAKU_BR_CHAR + "这是一条弹幕" + System.nanoTime();
		DanmakuUtils.fillText(danmaku, text);
		danmaku.text = text;
		danmaku.padding = 0;
		danmaku.priority = 0;
		danmaku.isLive = withBorder;
		danmaku.priority = 1;
		danmaku.time = player.getCurrentTime() + 1200;
		danmaku.textSize = 14.0f * (parser.getDisplayer().getDensity() - 0.6f);
		danmaku.textColor = -10752;
		danmaku.textShadowColor = -1;
		player.addDanmaku(danmaku);
	}

	public boolean isPrepared() {
		if (player != null) {
			if (player.isPrepared())
				return true;
		}
		return false;
	}

	private String randomMessage() {
		int rnd = (int) Math.round(Math.random() * 20);
		return DanmakuSamples.MESSAGES[rnd];
	}

	/**
	 * 
	 * @return 返回当前播放时长
	 */
	public String formatTime() {
		// Splits the view's current time into hours, minutes and seconds with integer division and
		// pads each part to two digits. For 3,725,000 ms that is 1 h, 2 min and 5 s, giving
		// 01:02:05; hours above 99 print in full.
		if (player != null) {
			long currentMillis = player.getCurrentTime();
			long hour = currentMillis / 3600000;
			long minute = (currentMillis - hour * 3600000) / 60000;
			long second = (currentMillis - hour * 3600000 - minute * 60000) / 1000;

			StringBuffer sb = new StringBuffer();
			if (hour > 0) {
				sb.append(hour > 9 ? (hour + ":") : ("0" + hour + ":"));
			} else {
				sb.append("00:");
			}
			if (minute > 0) {
				sb.append(minute > 9 ? (minute + ":") : ("0" + minute + ":"));
			} else {
				sb.append("00:");
			}
			if (second > 0) {
				sb.append(second > 9 ? (second + "") : ("0" + second));
			} else {
				sb.append("00");
			}
			return sb.toString();
		} else {
			return "00:00:00";
		}
	}
}
