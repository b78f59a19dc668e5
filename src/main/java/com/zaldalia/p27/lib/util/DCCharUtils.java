/*
 * Static helpers that convert between hex text, byte arrays and one-char-per-byte text, compute
 * the XOR check byte over a frame, and log through android.util.Log at four levels.
 */
package com.zaldalia.p27.lib.util;

import android.util.Log;

/**
 * Byte, char and hex conversions of the reader protocol, and its log.
 */
public class DCCharUtils {

    /** "0A1B" gives {0x0A, 0x1B}; an odd trailing digit is dropped. */
    public static byte[] hexString2ByteArray(String hex) {
        // Text that is not hex throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Values above 0x7F wrap to negative bytes: "FF" parses to 255 and is stored as -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Upper-case hex of the bytes: {0x0A, 0x1B} gives "0A1B". */
    public static String showResult16Str(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask stops a negative byte from printing as a sign-extended value.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** Each byte as the char of the same value (0 to 255). */
    public static char[] ByteToCharArray(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Without the mask, a byte of -1 would become char 0xFFFF rather than 255.
            chars[i] = (char) (bytes[i] & 0xff);
        }
        return chars;
    }

    /** Each char as one byte (its low eight bits), the inverse of ByteToCharArray. */
    public static byte[] StringToByteArray(String text) {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            // Chars above 255 lose their upper bits.
            bytes[i] = (byte) text.charAt(i);
        }
        return bytes;
    }

    /** The XOR of all the bytes (the frame's LRC), as a char. */
    public static char encXORInt(byte[] bytes) {
        int lrc = 0;
        for (byte b : bytes) {
            // Example: {0x01, 0x02, 0x04} gives 0x07, and an empty array gives 0.
            lrc ^= b & 0xff;
        }
        return (char) lrc;
    }

    public static void showLog(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void showLogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void showLogI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void showLogE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
