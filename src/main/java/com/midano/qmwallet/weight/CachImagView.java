/*
 * Remembers the last background resource id, so the background can be dropped when the view leaves
 * the window and loaded again from that id when it returns.
 */
package com.midano.qmwallet.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The guide pages' full-screen picture; drops its background when it leaves the window, so that
 * pages that are not shown hold no bitmap.
 */
public class CachImagView extends ImageView {
    private int mBackgroundId;

    public CachImagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Recorded before the super call. The later setBackground(null) does not pass through
        // here, so the id survives detaching.
        mBackgroundId = resid;
        super.setBackgroundResource(resid);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getBackground() == null && mBackgroundId != 0) {
            // Calls super directly to reload from the stored id. It runs only when the background
            // is gone and an id was ever set.
            super.setBackgroundResource(mBackgroundId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the drawable releases this view's hold on the picture while it is off screen.
        setBackground(null);
    }
}
