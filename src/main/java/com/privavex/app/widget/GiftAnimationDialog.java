package com.privavex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavex.app.R;

/**
 * A see-through dialog that plays the "gift sent" animation: the love picture pops up with the
 * love the gift earned ("+ 15真爱值"). The caller shows it and cancels it when the animation is
 * over.
 */
public class GiftAnimationDialog extends Dialog {

	private static final int DEFAULT_DURATION = 400;

	private final int duration;
	private final ImageView giftImage;
	private final TextView loveCountText;
	private final LinearLayout content;

	public GiftAnimationDialog(Context context) {
		this(context, DEFAULT_DURATION);
	}

	/**
	 * @param duration length of the pop-up animation in milliseconds
	 */
	public GiftAnimationDialog(Context context, int duration) {
		super(context);
		this.duration = duration;
		// This must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		giftImage = new ImageView(context);
		giftImage.setImageResource(R.drawable.img_lovelvfans);
		// A 120dp square, which is 240 px at density 2.0.
		int size = (int) (120 * context.getResources().getDisplayMetrics().density);
		content.addView(giftImage, new LinearLayout.LayoutParams(size, size));
		loveCountText = new TextView(context);
		loveCountText.setTextColor(Color.WHITE);
		loveCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		content.addView(loveCountText);
		setContentView(content);
		// The transparent background leaves only the picture and the text showing over the screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Plays the animation for the gift at {@code giftIndex} of the gift list. The app ships no
	 * picture per gift, so every gift shows the love picture.
	 */
	public void showGift(int giftIndex) {
		// false lets each child keep its own interpolator, so the overshoot applies to the scale
		// only.
		AnimationSet pop = new AnimationSet(false);
		// Grows from 20% to full size around its own centre.
		ScaleAnimation scale = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// The overshoot takes the picture slightly past full size before it settles.
		scale.setInterpolator(new OvershootInterpolator());
		pop.addAnimation(scale);
		pop.addAnimation(new AlphaAnimation(0f, 1f));
		// The duration set here applies to both the scale and the fade.
		pop.setDuration(duration);
		// The whole content animates, so the picture and the love count pop up together; set the
		// count before calling this.
		content.startAnimation(pop);
	}

	public void setLoveCount(String loveCount) {
		loveCountText.setText(loveCount);
	}
}
