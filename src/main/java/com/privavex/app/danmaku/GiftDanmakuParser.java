package com.privavex.app.danmaku;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.privavex.app.R;

import java.text.ParseException;

import master.flame.danmaku.b.b.a.e;
import master.flame.danmaku.b.b.c;
import master.flame.danmaku.b.b.l;
import master.flame.danmaku.b.c.a.d;
import master.flame.danmaku.b.c.a_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物弹幕解析
 */
public class GiftDanmakuParser extends a_2 {

	Context context;

	public GiftDanmakuParser(Context context) {
		this.context = context;
	}

	@Override
	public l b() {
		return buildDanmakus();
	}

	public e buildDanmakus() {
		if (b != null && b instanceof d) {
			return parseGiftArray(((d) b).c());
		}
		return new e();
	}

	private e parseGiftArray(JSONArray gifts) {
		e danmakus = new e();
		// A null or empty array yields an empty collection, never null.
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

	private e addGiftDanmaku(JSONObject gift, e danmakus) {
		if (gift != null && gift.length() != 0) {
			try {
				// A null from the factory means no danmaku of type 1 can be made, so the gift is
				// skipped instead of added.
				if (i.t.a(1, i) != null) {
					c danmaku = i.t.a(1);
					fillDanmaku(gift, danmaku);
					danmaku.A = 0;
					danmaku.B = 0;
					danmaku.J = false;
					// Text size follows the display scale from d().g(); at a scale of 1.6 this is
					// 14 * 1.0 = 14.
					danmaku.y = 14.0f * (d().g() - 0.6f);
					danmaku.a(c_3);
					danmaku.t = -1;
					danmaku.w = 0;
					danmakus.a(danmaku);
				}
			} catch (Exception e) {
			}
		}
		return danmakus;
	}

	private void fillDanmaku(JSONObject gift, c danmaku) throws ParseException {
		StringBuilder sb = new StringBuilder();
		sb.append(gift.optString("nickName", "Starling")).append("/n")
				.append("送了").append(gift.optString("number", "1"))
				.append("个" + gift.optString("giftName", ""));
		danmaku.n = sb.toString();
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.circle_bg);
		drawable.setBounds(0, 0, DanmakuDimens.toPx(27.0f), DanmakuDimens.toPx(27.0f));
		danmaku.m = buildNameSpan(drawable, danmaku.n);
		danmaku.p = gift.optString("photo", "");
		// The "/n" literal (slash then n, not a newline) separates nickname from message; only
		// text that actually contains it gets a line array.
		String[] split = danmaku.n.toString().split("/n");
		if (split.length > 1) {
			danmaku.q = split;
		}
		// The cast holds only while circle_bg resolves to a bitmap drawable; any other drawable
		// type throws here and the gift is skipped.
		danmaku.o = ((BitmapDrawable) drawable).getBitmap();
		String[] sendTimeLength = gift.optString("sendTimeLength", "00:00:00")
				.split(":");
		// Converts an "hh:mm:ss" send offset into seconds, e.g. "01:02:03" gives 3723; a string
		// with fewer than three parts throws, and addGiftDanmaku then silently drops that gift.
		int time = (Integer.parseInt(sendTimeLength[0]) * 60 * 60)
				+ (Integer.parseInt(sendTimeLength[1]) * 60)
				+ (Integer.parseInt(sendTimeLength[2]));
		// Stored in milliseconds, so the 3723 s above becomes 3723000.
		danmaku.l = time * 1000;
	}

	private SpannableStringBuilder buildNameSpan(Drawable drawable,
			CharSequence name) {
		SpannableStringBuilder ssb = new SpannableStringBuilder("bitmap");
		ssb.setSpan(new BitmapSpan(drawable), 0, "bitmap".length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ssb.append(" ").append(name);
		return ssb;
	}

}
