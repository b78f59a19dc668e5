/*
 * One flag, mNoScroll, gates both touch entry points. When set, the pager neither intercepts nor
 * handles touches, so swipes never move it, while setCurrentItem still changes pages.
 */
package com.midano.qmwallet.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can be kept from turning its pages by swiping: the tabs change them instead.
 */
public class NoScrollowViewPager extends ViewPager {
    private boolean mNoScroll = false;

    public NoScrollowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        mNoScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so it goes back up to the parent.
        return !mNoScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets touches reach the child views inside the page.
        return !mNoScroll && super.onInterceptTouchEvent(ev);
    }
}
