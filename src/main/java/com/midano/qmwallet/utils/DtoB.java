/*
 * Turns a Drawable into a Bitmap: a BitmapDrawable's own bitmap is reused, anything else is drawn
 * onto a new ARGB_8888 bitmap. It also writes a Bitmap as lossless PNG into the app's cache folder
 * and returns that File for the caller to use.
 */
package com.midano.qmwallet.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Drawable to Bitmap, and Bitmap to a PNG file (for sharing an image by its path).
 */
public class DtoB {

    /** The drawable drawn into a bitmap of its own size. */
    public static Bitmap byD(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // Returns the drawable's own bitmap object, so drawing on it changes what the drawable
            // shows.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Colour and shape drawables report -1 as their intrinsic size. Clamping to 1 px keeps
        // createBitmap from rejecting a zero or negative size.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds stays on the drawable afterwards, which can change how it draws elsewhere.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Writes bitmap as name.png into the app's cache directory and returns the file. */
    public static File saveBitmap(Context context, Bitmap bitmap, String name) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir gives null when shared storage is unavailable, so the internal cache
        // folder is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            // On a write error the file is still returned, and it may be empty or incomplete.
            e.printStackTrace();
        }
        return file;
    }
}
