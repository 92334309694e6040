/*
 * Draws a two-image toggle switch with a draggable slider bitmap and reports changes to an
 * OnCheckListener. onTouch tracks the finger in currentX, and on release or cancel it snaps to on
 * or off according to which half of the track the point is in. onDraw picks the background and the
 * slider position from touching, checkedState and the one-shot checked flag set by setCheck, then
 * clamps the slider inside the track. The view's size is fixed to the left image's size.
 */
package com.privavex.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.privavex.app.R;

public class SlipButton extends View implements View.OnTouchListener {
	/**
	 * Committed on/off state, changed by touch release or cancel and by setCheck.
	 */
	private boolean checkedState = false;
	private float downX, currentX;
	private boolean touching = false;
	private OnCheckListener listener;
	private boolean hasListener = false;
	/**
	 * One-shot flag from setCheck: when true, the next onDraw places the slider on the right and
	 * then clears it.
	 */
	private boolean checked;
	private Bitmap leftBitmap, rightBitmap, sliderBitmap;
	private Rect leftBounds, rightBounds;
	Matrix matrix = new Matrix();
	Paint paint = new Paint();

	public SlipButton(Context context) {
		super(context);
		initBitmaps();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmaps();
	}

	private void initBitmaps() {
		leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.split_left_1);
		rightBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.split_right_1);
		sliderBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.split_1);
		// Slider rest positions: left edge 0 for off, and the right image's width minus the slider
		// width for on.
		leftBounds = new Rect(0, 0, sliderBitmap.getWidth(),
				sliderBitmap.getHeight());
		setLayoutParams(new ViewGroup.LayoutParams(leftBitmap.getWidth(), leftBitmap
				.getHeight()));
		rightBounds = new Rect(rightBitmap.getWidth() - sliderBitmap.getWidth(),
				0, rightBitmap.getWidth(), sliderBitmap.getHeight());
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float sliderLeft;
		// The background is chosen from the half of the track currentX is in; the slider position
		// set here is overridden below.
		if (currentX < (leftBitmap.getWidth() / 2)) {

			canvas.drawBitmap(rightBitmap, matrix, paint);
			sliderLeft = currentX - (sliderBitmap.getWidth() / 2);

		} else {
			canvas.drawBitmap(leftBitmap, matrix, paint);
			sliderLeft = leftBitmap.getWidth() - (sliderBitmap.getWidth() / 2);
		}

		// While dragging, the slider is centred on the finger: with a 100-pixel track and a
		// 40-pixel slider, x = 60 gives a left edge of 40.
		if (touching) {
			if (currentX >= leftBitmap.getWidth()) {
				sliderLeft = leftBitmap.getWidth() - (sliderBitmap.getWidth() / 2);
			} else if (currentX < 0) {
				sliderLeft = 0;
			} else {
				sliderLeft = currentX - (sliderBitmap.getWidth() / 2);
			}
		} else {
			if (checkedState) {
				sliderLeft = rightBounds.left;
				canvas.drawBitmap(leftBitmap, matrix, paint);
			} else {
				sliderLeft = leftBounds.left;
			}
		}
		if (checked) {
			canvas.drawBitmap(leftBitmap, matrix, paint);
			sliderLeft = rightBounds.left;
			if (checked) {
				checked = false;
			} else {
				checked = true;
			}
		}
		// The final clamp keeps the slider inside the track; with the same sizes, the left edge
		// stays between 0 and 60.
		if (sliderLeft < 0) {
			sliderLeft = 0;
		} else if (sliderLeft > (leftBitmap.getWidth() - sliderBitmap
				.getWidth())) {
			sliderLeft = leftBitmap.getWidth() - sliderBitmap.getWidth();
		}
		canvas.drawBitmap(sliderBitmap, sliderLeft, 0, paint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs are ignored; the size is always the left image's size.
		setMeasuredDimension(leftBitmap.getWidth(), leftBitmap.getHeight());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down outside the image bounds is not consumed, and touching stays false.
			if (event.getX() > leftBitmap.getWidth()) {
				return false;
			} else if (event.getY() > leftBitmap.getHeight()) {
				return false;
			} else {
				touching = true;
				downX = event.getX();
				currentX = downX;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			
			boolean lastState = checkedState;
			// Release at or past half the width (integer division) turns the switch on: with a
			// 100-pixel track, x = 50 is on and x = 49 is off.
			if (event.getX() >= (leftBitmap.getWidth() / 2)) {
				currentX = leftBitmap.getWidth() - (sliderBitmap.getWidth() / 2);
				checkedState = true;
			} else {
				currentX = currentX - (sliderBitmap.getWidth() / 2);
				checkedState = false;
			}
			if (hasListener) {
				// The listener is told only when the state actually changed.
				if(lastState!=checkedState){	
					listener.onCheckChanged(this, checkedState);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			
			boolean lastState1 = checkedState;
			// Cancel decides from the last tracked position instead of the event's x.
			if (currentX >= (leftBitmap.getWidth() / 2)) {
				currentX = leftBitmap.getWidth() - (sliderBitmap.getWidth() / 2);
				checkedState = true;
			} else {
				currentX = currentX - (sliderBitmap.getWidth() / 2);
				checkedState = false;
			}
			if (hasListener) {
				if(lastState1!=checkedState){	
					listener.onCheckChanged(this, checkedState);
				}
			}
			break;
		}
		invalidate();
		return true;
	}

	public void setCheck(boolean checked) {
		this.checked = checked;
		checkedState = checked;
		// Moves currentX to the on or off rest point so that later draws match the new state; no
		// listener call is made.
		currentX = checked ? leftBitmap.getWidth() - (sliderBitmap.getWidth() / 2) : 0;
		invalidate();
	}

	public void setOnCheckListener(OnCheckListener listener) {
		hasListener = true;
		this.listener = listener;
	}

	public interface OnCheckListener {
		void onCheckChanged(View view, boolean checked);
	}
}
