/*
 * Null-tolerant emptiness check and fixed-width formatting of a text's length.
 */
package com.zaldalia.p27.lib.util;

/**
 * Text helpers of the reader protocol.
 */
public class Global {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The text's length as a decimal of digits digits: ("ABCDEF", 3) gives "006"; null counts as 0. */
    public static String strLenToBCDString(String text, int digits) {
        int length = text == null ? 0 : text.length();
        // A length with more digits than requested is not cut: 1234 characters with 3 digits gives
        // "1234".
        return String.format("%0" + digits + "d", length);
    }
}
