/*
 * A money text that counts up from 0 to its number when started:
 * withNumber(12.5f).setDuration(300).start().
 */
package com.jx885.library.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jx885.library.util.Common;

public class RiseNumberTextView extends AppCompatTextView {

    /**
     * The value counted up to; it defaults to 0, so start without withNumber animates 0 to 0.
     */
    private float number;
    /**
     * In ms; a chained setDuration replaces it.
     */
    private long duration = 1000;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        return this;
    }

    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        if (animator != null) {
            // Stops a running count so two animators never write the text at once.
            animator.cancel();
        }
        // Example: number 12.5 with duration 300 runs the value from 0 to 12.5 over 300 ms; a
        // negative number counts down from 0.
        animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        // The animated value is a Float because the animator was built with ofFloat; each frame's
        // text comes from Common.double2string.
        animator.addUpdateListener(a -> setText(Common.double2string((Float) a.getAnimatedValue())));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Ends updates once the view has left the window.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
