package com.privavex.app.util;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * The gift box's beat: the view shrinks a little and grows back, over and over, until the
 * returned animator is cancelled.
 */
public class ShrinkAnimator {

    public static ObjectAnimator shrinkView(View view) {
        // The view goes 1 → 0.8 → 1 in 1000 ms, so each beat ends at full size and the repeats
        // join without a jump.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f, 1f));
        animator.setDuration(1000);
        // It runs until the caller cancels the returned animator.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }
}
