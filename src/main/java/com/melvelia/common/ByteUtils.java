/*
 * Static converters between byte arrays and text or numbers: hex both ways, packed two-per-byte
 * BCD, ASCII bytes, array joining, and big-endian 2- and 4-byte integers. All methods are
 * stateless, and both hex encoders share the HEX digit table.
 */
package com.melvelia.common;

import java.nio.charset.StandardCharsets;

/**
 * 字节数组与十六进制、BCD、ASCII之间的转换
 */
public class ByteUtils {

    /**
     * Indexed by a 4-bit value from 0 to 15, giving upper-case digits.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * "1A2b" becomes {0x1A, 0x2B}. An odd-length string gets a leading '0'.
     */
    public static byte[] hexString2ByteArray(String hex) {
        if (hex.length() % 2 != 0) {
            // Padding keeps the value, e.g. "ABC" becomes {0x0A, 0xBC}.
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt accepts either case and throws NumberFormatException on a non-hex pair.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Upper-case hex without separators, e.g. {0x1A, 0x2B} becomes "1A2B".
     */
    public static String byteArray2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift undoes sign extension, e.g. (byte) 0xAB is -85, -85 >> 4 is
            // -6, and -6 & 0x0F is 0xA.
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Packs two characters per byte, e.g. "001234" becomes {0x00, 0x12, 0x34}. An odd-length string
     * gets a leading '0'; the letters a-f and A-F pack as 10-15.
     */
    public static byte[] str2Bcd(String asc) {
        if (asc.length() % 2 != 0) {
            asc = "0" + asc;
        }
        byte[] bcd = new byte[asc.length() / 2];
        for (int i = 0; i < bcd.length; i++) {
            int high = bcdNibble(asc.charAt(i * 2));
            int low = bcdNibble(asc.charAt(i * 2 + 1));
            bcd[i] = (byte) ((high << 4) | low);
        }
        return bcd;
    }

    private static int bcdNibble(char c) {
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        // Digits map to 0-9; any other character keeps only the low 4 bits of its offset from '0',
        // e.g. '=' gives 13.
        return (c - '0') & 0x0F;
    }

    public static byte[] string2ASCIIByteArray(String s) {
        // Characters outside ASCII are replaced by '?' rather than causing an error.
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * 合并两个字节数组, first在前
     */
    public static byte[] byteMerger(byte[] first, byte[] second) {
        // Neither array may be null, but either may be empty.
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * Upper-case hex with a space between bytes, e.g. {0x4C, 0x4B} becomes "4C 4B".
     */
    public static String byteArray2HexStringWithSpace(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 两字节大端无符号数, e.g. (0x01, 0x02) becomes 258.
     */
    public static int byte2int(byte high, byte low) {
        // Masking each byte stops sign extension, so (0xFF, 0xFF) gives 65535, not -1.
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /**
     * 低8位
     */
    public static byte intByte(int i) {
        // For example, 300 becomes 44 (0x2C).
        return (byte) (i & 0xFF);
    }

    /**
     * 低16位, 大端两字节, e.g. 258 becomes {0x01, 0x02}.
     */
    public static byte[] intByteArray(int i) {
        // Higher bits are dropped, e.g. 65794 (0x10102) also becomes {0x01, 0x02}.
        return new byte[]{(byte) ((i >> 8) & 0xFF), (byte) (i & 0xFF)};
    }

    /**
     * 大端四字节, e.g. 600 becomes {0x00, 0x00, 0x02, 0x58}.
     */
    public static byte[] int2ByteArray(int i) {
        // Negative values keep their two's-complement bits, e.g. -1 becomes {0xFF, 0xFF, 0xFF,
        // 0xFF}.
        return new byte[]{(byte) ((i >> 24) & 0xFF), (byte) ((i >> 16) & 0xFF), (byte) ((i >> 8) & 0xFF),
                (byte) (i & 0xFF)};
    }
}
