/*
 * SeekBar that, on every draw, writes its progress as minutes and seconds centred above the
 * thumb's position.
 */
package com.midano.qmwallet.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar of the audio player whose progress is a position in milliseconds; it writes that
 * position (mm:ss) above the thumb.
 */
public class IndicatorSeekBar extends SeekBar {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(11 * density);
        mTextPaint.setColor(0xff666666);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The 16 dp top padding pushes the bar down to make room for the label, which sits at the
        // top of the view.
        setPadding(getPaddingLeft(), (int) (16 * density), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The label's x moves in proportion to progress. Example: width 300 and progress 45000 of
        // max 180000 puts it 75 px right of the left padding. A max of 0 keeps it at the left
        // edge.
        float x = getPaddingLeft() + (getMax() > 0 ? width * (float) getProgress() / getMax() : 0);
        // The text baseline is at y equal to the text size (11 dp), inside the 16 dp top padding.
        canvas.drawText(format(getProgress()), x, mTextPaint.getTextSize(), mTextPaint);
    }

    private static String format(int millis) {
        // Integer division drops the milliseconds. Example: 125400 ms is 125 s, shown as "02:05".
        // Minutes are not capped at 59.
        int seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
