/*
 * Pulses the text's alpha between full and 0.3 while the shimmer runs; the animator is built on
 * the first start and reused after that.
 */
package com.prilarix.ui.shimmer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text that pulses its alpha while the shimmer runs, to invite a swipe.
 */
public class ShimmerTextView extends TextView {
    private ObjectAnimator mAnimator;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShimmer() {
        if (mAnimator == null) {
            // A one-second fade to 0.3 that reverses and repeats forever, so one cycle out and
            // back takes two seconds.
            mAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f);
            mAnimator.setDuration(1000);
            mAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mAnimator.start();
    }

    public void stopShimmer() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Restores full opacity, because cancel leaves the alpha wherever the animation stopped;
        // this also works before any start.
        setAlpha(1f);
    }
}
