/*
 * Holds the AES key and supplies the MD5 and AES/ECB/PKCS5 primitives the request code uses to
 * sign and encrypt bodies. aesEncrypt and aesDecrypt are inverses under the same key, both passing
 * cipher text as one-line Base64.
 */
package com.midano.qmwallet.utils;

import android.util.Base64;

import com.midano.qmwallet.App;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing and body encryption for the app's server: TransKey is md5(TransType +
 * TrasnTimeSpan), and request and reply bodies are AES (ECB, PKCS5) in Base64 under the
 * string resource "key", which App reads at start.
 */
public class EncryptionHelper {
    /**
     * Read from App.key once, when this class is initialised, so App.key must be set before the
     * first use; later changes to App.key are not seen here.
     */
    public static String key = App.key;

    /** The request time stamp sent as TrasnTimeSpan. */
    public static long getDate() {
        // Milliseconds since the epoch.
        return System.currentTimeMillis();
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // "%02x" keeps each byte's leading zero, so the 16-byte digest always gives 32 hex
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 is a required algorithm on every Java platform, so this is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }

    public static String aesEncrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the raw UTF-8 bytes of key, which must be 16, 24 or 32 bytes long, or init
        // throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String aesDecrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Invalid Base64 makes decode throw IllegalArgumentException. A wrong key usually fails on
        // the padding check in doFinal.
        return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
