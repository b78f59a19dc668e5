// Stand-in for the Huiertong reader SDK's hex helpers (com.xmcomm.het.util.StringUtil), which
// are not in the repo: the two conversions the driver calls.
package com.xmcomm.het.util;

public class StringUtil {

    /** Upper-case hex of the bytes; "" for null. */
    public static String byte2HexStr(byte[] b) {
        StringBuilder sb = new StringBuilder();
        if (b != null) {
            for (byte x : b) {
                sb.append(String.format("%02X", x & 0xff));
            }
        }
        return sb.toString();
    }

    public static byte[] hexStr2Bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
