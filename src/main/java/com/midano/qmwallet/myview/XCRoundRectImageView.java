/*
 * ImageView that clips its own drawing to a rounded rectangle the size of the view, with 8 dp
 * corners scaled by screen density.
 */
package com.midano.qmwallet.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a rectangle with rounded corners (course covers).
 */
public class XCRoundRectImageView extends ImageView {
    /**
     * Reused on every draw so onDraw allocates nothing; reset clears the previous frame's shape.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before the view has a size there is nothing to clip, so it draws normally.
        if (w > 0 && h > 0) {
            // Example: density 2.0 gives a 16 px radius.
            float radius = 8 * getResources().getDisplayMetrics().density;
            mRect.set(0, 0, w, h);
            mPath.reset();
            mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
            // save and restore keep the clip from applying to anything drawn on this canvas after
            // the view's content.
            canvas.save();
            canvas.clipPath(mPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
