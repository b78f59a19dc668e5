/*
 * Clips the normal ImageView drawing to a circle centred in the view, whose diameter is the
 * shorter side.
 */
package com.midano.qmwallet.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle (head images).
 */
public class RoundImageView extends ImageView {
    /**
     * Kept as a field and reset on each draw so onDraw allocates no new Path.
     */
    private final Path mPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A zero size skips the clip, since there is no area to draw.
        if (w > 0 && h > 0) {
            mPath.reset();
            // A 200x120 view gives a circle at (100, 60) with radius 60, so everything outside x
            // 40..160 is cut off.
            mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            // save and restore limit the clip to this view's own drawing.
            canvas.save();
            canvas.clipPath(mPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
