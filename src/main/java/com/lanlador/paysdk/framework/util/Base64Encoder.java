/*
 * Encodes bytes as standard Base64 text with Android's encoder; NO_WRAP also drops the trailing
 * newline.
 */
package com.lanlador.paysdk.framework.util;

import android.util.Base64;

/**
 * Base64 (no line breaks) for the images the SDK uploads.
 */
public class Base64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
