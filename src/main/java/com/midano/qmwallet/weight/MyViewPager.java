/*
 * Overrides dispatchTouchEvent, the first place a touch reaches in this view. On every event it
 * sets or clears the parent's interception flag, then hands the event to normal pager handling.
 */
package com.midano.qmwallet.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Banner ViewPager that sits inside a vertical scroll view: while a finger is on it, the parent
 * is asked not to take the touch, so sideways swipes reach the pager.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            // ACTION_MASK strips the pointer-index bits, leaving the bare action code to compare.
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            // The request passes up through every ancestor, not just the direct parent. It is
            // cleared on UP or CANCEL, so the vertical scroll view can intercept again on the next
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
