/*
 * Encodes text into a QR bit matrix with ZXing and paints it pixel by pixel into an ARGB bitmap.
 * It can also draw a scaled logo over the centre. The method is not static, so callers need an
 * instance.
 */
package com.midano.qmwallet.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes.
 */
public class ZXingUtils {

    /**
     * A width x height QR code of content, with logo (when not null) in its middle at a fifth of
     * the width. Null when content is empty or cannot be encoded.
     */
    public Bitmap createQRImage(String content, int width, int height, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII text encode. Margin 1 keeps a one-module quiet zone instead of
            // the library's wider default.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // The matrix is asked for at exactly width x height so the loops below can read it
            // with the same bounds. Empty content or a negative size makes encode throw, and the
            // catch turns that into null.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major: pixel (x, y) sits at y * width + x, the layout setPixels reads with
            // stride width.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // For a 500x500 code the logo is 100x100, drawn from (200, 200). It hides the
                // centre modules, so the code stays readable only while error correction can
                // recover them.
                int size = width / 5;
                Bitmap small = Bitmap.createScaledBitmap(logo, size, size, true);
                new Canvas(bitmap).drawBitmap(small, (width - size) / 2f, (height - size) / 2f, null);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
