/*
 * Adds saving to the signature pad of its parent class. The pad is drawn onto a white bitmap the
 * size of the view, optionally cropped to the box around non-white pixels plus a margin, and
 * written as a lossless PNG.
 */
package com.midano.qmwallet.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The signature pad of the card-reader slip; it can save what was drawn as a PNG.
 */
public class LinePathView extends com.pos.fuyu.widgets.LinePathView {

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Writes the pad to path as a PNG on white. With clearBlank the picture is cut to the drawn
     * part plus blank pixels around it.
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        // Each side is at least 1, so a view not yet laid out (size 0) still yields a 1x1 bitmap
        // instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes down first so transparent areas end up white, which clearBlank treats as
        // empty.
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        if (clearBlank) {
            bitmap = clearBlank(bitmap, blank);
        }
        // try-with-resources closes the file even when compress or the write fails; the
        // IOException goes to the caller.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap clearBlank(Bitmap bitmap, int blank) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Starts with an inverted box (left past the right edge, right before the left), so the
        // first non-white pixel sets all four sides.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Any pixel not exactly opaque white counts as ink, grey anti-aliased edges
                // included.
                if (bitmap.getPixel(x, y) != Color.WHITE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // right still -1 means no ink was found, and the bitmap is returned uncropped.
        if (right < 0) {
            return bitmap;
        }
        // Grows the box by blank on each side, clamped to the bitmap. Take ink in x 50..150 of a
        // 200-wide pad with blank 20: left is 30, right is min(199, 170) = 170, and the crop is
        // 141 wide.
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(width - 1, right + blank);
        bottom = Math.min(height - 1, bottom + blank);
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
