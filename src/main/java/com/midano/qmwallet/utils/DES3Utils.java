/*
 * Encrypts text with Triple DES (DESede) in ECB mode with PKCS5 padding, under a fixed key taken
 * from KEY, and returns it as one-line Base64.
 */
package com.midano.qmwallet.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES of the 中付通 (ZFT) requests: the JSON body goes out encrypted as "data".
 */
public class DES3Utils {
    /** The 24-byte key agreed with the ZFT gateway. */
    private static final String KEY = "qmwalletzft3deskey202401";

    /** DESede/ECB/PKCS5 of text with the gateway key, Base64 encoded. */
    public static String get3DES(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // KEY's UTF-8 bytes are used directly as key material with no derivation, so changing
        // KEY's length can make init reject the key.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
