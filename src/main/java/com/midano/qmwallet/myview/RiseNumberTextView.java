/*
 * TextView that animates its text from zero up to a stored number. withNumber and setDuration
 * store the target, the whole-number flag and the duration; start then builds a ValueAnimator that
 * formats every frame. The range and duration are fixed when start runs, but the end handler reads
 * the stored target again before calling the end listener.
 */
package com.midano.qmwallet.myview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * TextView that counts up from 0 to a number when started. A float is shown with two
 * decimals, an int (or a float with flag true) as a whole number.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {
    /**
     * Called when the count-up animation has finished.
     */
    public interface EndListener {
        void onEndFinish();
    }

    private float mNumber;
    private boolean mWhole;
    /**
     * Milliseconds; one second unless setDuration is called before start.
     */
    private long mDuration = 1000;
    private EndListener mEndListener;
    /**
     * At least one integer digit and exactly two decimals: 5 shows as 5.00, 0.5 as 0.50, and
     * 1234.567 as 1234.57.
     */
    private final DecimalFormat mFormat = new DecimalFormat("##0.00");

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void start() {
        // A negative target counts down from zero, because the animator only interpolates between
        // the two values.
        ValueAnimator animator = ValueAnimator.ofFloat(0, mNumber);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                show((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Shows the exact target once more, so the final text never depends on the last
                // frame.
                show(mNumber);
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    private void show(float value) {
        if (mWhole) {
            // The cast truncates toward zero: 12.9 shows as 12 and -0.7 as 0.
            setText(String.valueOf((int) value));
        } else {
            setText(mFormat.format(value));
        }
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        return withNumber(number, false);
    }

    /**
     * flag true shows the float as a whole number.
     */
    @Override
    public RiseNumberTextView withNumber(float number, boolean flag) {
        mNumber = number;
        mWhole = flag;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        // The int is kept as a float; above 2^24 precision is lost, so 16777217 becomes 16777216.
        mNumber = number;
        mWhole = true;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        mEndListener = callback;
    }
}
