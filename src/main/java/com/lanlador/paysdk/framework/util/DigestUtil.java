/*
 * Hashes bytes with the platform's MD5 and renders the 16-byte result as hex text.
 */
package com.lanlador.paysdk.framework.util;

import java.security.MessageDigest;

/**
 * MD5 digests as hex (a 16-byte 3DES key, or a file name).
 */
public class DigestUtil {

    /** MD5 of the bytes, 32 upper-case hex digits. */
    public static String digest(byte[] data) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                // Masking with 0xff gives the unsigned value, so a byte of -1 prints as FF. %02X
                // keeps leading zeros, so the result is always 32 characters.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing MD5 provider surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
