/*
 * Turns a JSON array of gift records into danmakus. parse hands the JSONSource array to
 * parseGiftArray, and each object goes through addGiftDanmaku. fillDanmaku then builds its text,
 * placeholder avatar span, avatar URL and start time. Records that fail to parse are skipped, and
 * a missing or non-JSON source yields an empty list. DanmakuController's cache-stuffer proxy later
 * loads avatarUrl to replace the placeholder.
 */
package com.privavex.app.danmaku;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.privavex.app.R;

import java.text.ParseException;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物弹幕解析
 */
public class GiftDanmakuParser extends BaseDanmakuParser {

	Context context;

	public GiftDanmakuParser(Context context) {
		this.context = context;
	}

	@Override
	public IDanmakus parse() {
		return buildDanmakus();
	}

	public Danmakus buildDanmakus() {
		if (mDataSource != null && mDataSource instanceof JSONSource) {
			return parseGiftArray(((JSONSource) mDataSource).data());
		}
		return new Danmakus();
	}

	/**
	 * Entries whose getJSONObject call throws are logged and skipped, and the loop goes on to the
	 * next index.
	 */
	private Danmakus parseGiftArray(JSONArray gifts) {
		Danmakus danmakus = new Danmakus();
		if (gifts == null || gifts.length() == 0) {
			return danmakus;
		}
		for (int i = 0; i < gifts.length(); i++) {
			try {
				JSONObject gift = gifts.getJSONObject(i);
				if (gift != null) {
					danmakus = addGiftDanmaku(gift, danmakus);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return danmakus;
	}

	private Danmakus addGiftDanmaku(JSONObject gift, Danmakus danmakus) {
		if (gift != null && gift.length() != 0) {
			try {
				// The first createDanmaku(1, mContext) result serves only as a null check, and a
				// second call produces the item that is filled. Any exception from fillDanmaku,
				// such as a malformed sendTimeLength, drops this gift silently.
				if (mContext.mDanmakuFactory.createDanmaku(1, mContext) != null) {
					BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(1);
					fillDanmaku(gift, danmaku);
					danmaku.padding = 0;
					danmaku.priority = 0;
					danmaku.isLive = false;
					// Text size follows the display scale from getDisplayer().getDensity(); at a scale of 1.6 this is
					// 14 * 1.0 = 14.
					danmaku.textSize = 14.0f * (getDisplayer().getDensity() - 0.6f);
					danmaku.setTimer(mTimer);
					danmaku.textColor = -1;
					danmaku.textShadowColor = 0;
					danmakus.addItem(danmaku);
				}
			} catch (Exception e) {
			}
		}
		return danmakus;
	}

	/**
	 * Text reads nickname, marker, then 送了 with the count and 个 plus the gift name, with defaults
	 * filled in for missing fields.
	 */
	private void fillDanmaku(JSONObject gift, BaseDanmaku danmaku) throws ParseException {
		StringBuilder sb = new StringBuilder();
		sb.append(gift.optString("nickName", "Starling")).append(BaseDanmaku.DANMAKU_BR_CHAR)
				.append("送了").append(gift.optString("number", "1"))
				.append("个" + gift.optString("giftName", ""));
		danmaku.plainText = sb.toString();
		// circle_bg at 27 dp square is the placeholder avatar; the cast below requires it to be a
		// BitmapDrawable.
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.circle_bg);
		drawable.setBounds(0, 0, DanmakuDimens.toPx(27.0f), DanmakuDimens.toPx(27.0f));
		danmaku.text = buildNameSpan(drawable, danmaku.plainText);
		danmaku.avatarUrl = gift.optString("photo", "");
		// DANMAKU_BR_CHAR ("/n", slash then n, not a newline) separates nickname from message; only
		// text that actually contains it gets a line array.
		String[] split = danmaku.plainText.toString().split(BaseDanmaku.DANMAKU_BR_CHAR);
		if (split.length > 1) {
			danmaku.lines = split;
		}
		danmaku.avatar = ((BitmapDrawable) drawable).getBitmap();
		// Expects HH:MM:SS. For example, 01:02:05 gives 3600 + 120 + 5 = 3725 s, stored as
		// 3,725,000 ms. Fewer than three parts or a non-numeric part throws, and addGiftDanmaku
		// then drops the gift.
		String[] sendTimeLength = gift.optString("sendTimeLength", "00:00:00")
				.split(":");
		int time = (Integer.parseInt(sendTimeLength[0]) * 60 * 60)
				+ (Integer.parseInt(sendTimeLength[1]) * 60)
				+ (Integer.parseInt(sendTimeLength[2]));
		danmaku.time = time * 1000;
	}

	/**
	 * Unlike the controller's version, the space and name are appended even when the name is
	 * empty.
	 */
	private SpannableStringBuilder buildNameSpan(Drawable drawable,
			CharSequence name) {
		SpannableStringBuilder ssb = new SpannableStringBuilder("bitmap");
		ssb.setSpan(new BitmapSpan(drawable), 0, "bitmap".length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ssb.append(" ").append(name);
		return ssb;
	}

}
