/*
 * Draws 26 letters stacked evenly down the view and maps touches back to a letter. onTouchEvent
 * turns the touch height into an index, stores it in choose and calls the listener. invalidate
 * then makes onDraw paint that letter in the chosen colour, plus a large copy over a square in the
 * middle of the view.
 */
package com.lanlador.paysdk.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index bar beside a list: touching a letter highlights it and reports it to the
 * listener (the list jumps to that section).
 */
public class BladeView extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnLetterChangedListener listener;
    /**
     * Index into LETTERS of the touched letter, or -1 while nothing is touched; onDraw and
     * onTouchEvent both read it.
     */
    private int choose = -1;
    private int fontColor = Color.GRAY;
    private int font_choose_color = Color.BLACK;
    private int pop_font_color = Color.WHITE;
    private int pop_bg_color = Color.GRAY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BladeView(Context context) {
        super(context);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFont_choose_color(int color) {
        font_choose_color = color;
    }

    public void setPop_font_color(int color) {
        pop_font_color = color;
    }

    public void setPop_bg_color(int color) {
        pop_bg_color = color;
    }

    public void setOnItemClickListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal slice of the height, e.g. 520 px gives 20 px cells with 16 px
        // text.
        float cell = height / (float) LETTERS.length;
        paint.setTextSize(Math.max(1f, cell * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? font_choose_color : fontColor);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits at the bottom of the letter's cell, so in that example "A" is
            // drawn at y = 20.
            canvas.drawText(LETTERS[i], x, cell * (i + 1), paint);
        }
        if (choose >= 0) {
            // the letter touched, large in the middle of the bar's background colour
            paint.setColor(pop_bg_color);
            // A square as wide as the bar, centred vertically.
            canvas.drawRect(0, height / 2f - width / 2f, width, height / 2f + width / 2f, paint);
            paint.setTextSize(Math.max(1f, width * 0.8f));
            paint.setColor(pop_font_color);
            canvas.drawText(LETTERS[choose], width / 2f - paint.measureText(LETTERS[choose]) / 2f,
                    height / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales the touch height to a letter, e.g. y = 130 of 520 gives 6.5, truncated to 6,
        // which is "G". The cast truncates toward zero, so a touch up to one cell above the top
        // still gives 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The listener fires only when the letter changes, so dragging within one cell
                // reports once. Indexes past either end are ignored, but the touch is still
                // consumed.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            // Any other action, such as up or cancel, clears the highlight and hides the pop-up.
            default:
                choose = -1;
                invalidate();
                return true;
        }
    }
}
