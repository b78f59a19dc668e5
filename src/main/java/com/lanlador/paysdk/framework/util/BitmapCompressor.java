/*
 * Prepares bitmaps for upload. compress writes a bitmap as JPEG into an in-memory stream, and the
 * caller takes the bytes from that stream. fromView renders a view into a new bitmap, which can
 * then be compressed.
 */
package com.lanlador.paysdk.framework.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps for upload: JPEG bytes of a bitmap, and a bitmap drawn from a view.
 */
public class BitmapCompressor {

    /** The bitmap as JPEG at the given quality (0-100). */
    public static ByteArrayOutputStream compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos;
    }

    /** Draws the view, at its laid-out size (measured first if it has none), into a new bitmap. */
    public static Bitmap fromView(View view) {
        // A view that was never laid out reports zero size, so it is measured without limits and
        // laid out at its natural size before drawing.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max keeps each side at least 1, because createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
