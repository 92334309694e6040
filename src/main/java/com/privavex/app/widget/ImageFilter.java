/*
 * Produces a colour-adjusted copy of a bitmap by combining scale, saturation and hue colour
 * matrices. The setters turn an integer into a factor or an angle. applyFilter rebuilds only the
 * matrix selected by mode and then combines all three, so adjustments made in earlier calls carry
 * over.
 */
package com.privavex.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class ImageFilter {
	public static final int MODE_SATURATION = 0;
	public static final int MODE_HUE = 1;
	public static final int MODE_SCALE = 2;

	private static final int HALF_RANGE = 127;
	/**
	 * These values reach the matrices only when applyFilter runs with the matching mode; a matrix
	 * never rebuilt stays at identity.
	 */
	private float hueAngle = 1, saturation = 0, scale = 0;

	private ColorMatrix hueMatrix;
	private ColorMatrix saturationMatrix;
	private ColorMatrix scaleMatrix;
	private ColorMatrix combinedMatrix;

	public ImageFilter(Context context) {
	}

	public Bitmap applyFilter(Bitmap origin, int mode) {
		Bitmap bitmap = Bitmap.createBitmap(origin.getWidth(),
				origin.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		if (combinedMatrix == null)
			combinedMatrix = new ColorMatrix();

		if (hueMatrix == null)
			hueMatrix = new ColorMatrix();

		if (saturationMatrix == null)
			saturationMatrix = new ColorMatrix();

		if (scaleMatrix == null)
			scaleMatrix = new ColorMatrix();

		// An unknown mode rebuilds nothing but still draws with the current combination of the
		// three matrices.
		switch (mode) {
		case MODE_SATURATION:
			saturationMatrix.reset();
			saturationMatrix.setSaturation(saturation);
			break;
		case MODE_HUE:

			hueMatrix.reset();
			// Rotates by the same angle about the red, green and blue axes in turn.
			hueMatrix.setRotate(0, hueAngle);
			ColorMatrix axisRotation = new ColorMatrix();
			axisRotation.setRotate(1, hueAngle);
			hueMatrix.postConcat(axisRotation);
			axisRotation.setRotate(2, hueAngle);
			hueMatrix.postConcat(axisRotation);
			break;
		case MODE_SCALE:
			scaleMatrix.reset();
			// Alpha is scaled by 1, so transparency is unchanged.
			scaleMatrix.setScale(scale, scale, scale, 1);
			break;
		}

		// Scale applies first, then saturation, then hue.
		combinedMatrix.reset();
		combinedMatrix.postConcat(scaleMatrix);
		combinedMatrix.postConcat(saturationMatrix);
		combinedMatrix.postConcat(hueMatrix);
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				combinedMatrix);
		paint.setColorFilter(colorFilter);
		canvas.drawBitmap(origin, 0, 0, paint);

		return bitmap;
	}

	public void setScale(int scaleValue) {
		// 127 maps to 1.0, which leaves the channels unchanged, and 254 maps to 2.0.
		scale = scaleValue * 1.f / HALF_RANGE;
	}

	public void setHue(int hueValue) {
		// 127 gives 0 degrees, 0 gives -180, and 254 gives 180.
		hueAngle = (hueValue - HALF_RANGE) * 1f / HALF_RANGE * 180;
	}

	public void setSaturation(int saturationValue) {
		// 127 gives 1.0, the original saturation; 0 gives 0, a greyscale image.
		saturation = saturationValue * 1f / HALF_RANGE;
	}

}
