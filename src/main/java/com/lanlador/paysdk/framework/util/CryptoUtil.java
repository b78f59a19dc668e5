package com.lanlador.paysdk.framework.util;

/**
 * Hex helpers for PIN blocks.
 */
public class CryptoUtil {

    /** XOR of two hex strings of the same length, as upper-case hex. */
    public static String xorHex(String a, String b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            int x = Character.digit(a.charAt(i), 16) ^ Character.digit(b.charAt(i), 16);
            sb.append(Character.toUpperCase(Character.forDigit(x, 16)));
        }
        return sb.toString();
    }
}
