/*
 * Image span that reports the drawable's width as its size, sets line metrics from the drawable
 * height, and draws the drawable vertically centred between the line's top and bottom.
 */
package com.privavex.app.danmaku;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class BitmapSpan extends ImageSpan {

	public BitmapSpan(Drawable d) {
		super(d);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drawHeight = rect.bottom - rect.top;

			// Uses integer halves and quarters: a 27 px drawable with a 20 px font gives top 13 -
			// 5 = 8 and bottom 13 + 5 = 18, so ascent is -18 and descent is 8.
			int top = drawHeight / 2 - fontHeight / 4;
			int bottom = drawHeight / 2 + fontHeight / 4;

			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}
		return rect.right;
	}

	// 使图片垂直方向居中
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();

		// For a line from 0 to 40 with a 27 px drawable, the offset is (40 - 27) / 2 = 6.
		int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;

		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

}
