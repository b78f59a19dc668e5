/*
 * getBitmap decodes a file in two passes: first only its bounds to choose a power-of-two sample
 * size, then the pixels at that size. imgToBase64 uses that result or a given bitmap and scales it
 * down exactly to fit the box. It then compresses and encodes the bytes as single-line Base64.
 */
package com.midano.qmwallet.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Reads image files scaled down to a wanted size and turns images into Base64 text for upload.
 */
public class ReadImgToBinary2 {

    /**
     * Decodes the file at path, sampled down so it is not much larger than width x height
     * (no scaling when a size is 0 or less). Null when the file cannot be decoded.
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
        // is allocated.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample while one more halving would still keep both sides at or above
            // the wanted size. Take 4000x3000 for 1000x700: sample 2 gives 2000x1500, 4 gives
            // 1000x750, and 8 would give 500x375, so the sample stays 4.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Base64 of the image (bitmap when given, else the file at imgPath), first scaled down to fit
     * in width x height keeping its proportions (not scaled when a size is 0 or less).
     * imgFormat "png" (any case) writes PNG, anything else (or null) JPEG. "" when there is no
     * image.
     */
    public static String imgToBase64(String imgPath, int width, int height, Bitmap bitmap, String imgFormat) {
        // A given bitmap wins, and imgPath is then ignored.
        if (bitmap == null) {
            bitmap = getBitmap(imgPath, width, height);
        }
        if (bitmap == null) {
            return "";
        }
        // Only shrinks; an image already inside the box is kept as is. For 1000x750 into 800x800,
        // scale is min(0.8, 1.067) = 0.8, giving 800x600.
        if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            // max(1, ...) keeps a very thin image from rounding to a zero side, which
            // createScaledBitmap rejects.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(imgFormat)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 affects JPEG only; PNG is lossless and ignores it.
        bitmap.compress(format, 90, out);
        // NO_WRAP puts the whole Base64 text on one line with no line breaks inserted.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
