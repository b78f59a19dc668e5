/*
 * Encrypts and decrypts hex data with Triple-DES: it turns the hex into bytes, zero-pads them,
 * runs the cipher and returns hex. toKey turns a 16-byte key into the 24-byte form first. Any
 * failure gives an empty string, not an exception.
 */
package com.bbpos.protocol;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Triple-DES (ECB) on hex strings, for the vendor token and the session key. */
class CryptoUtil {
    /** A 16-byte key K1K2 becomes the 24-byte K1K2K1; a 24-byte key stays as it is. */
    static String toKey(String hex) {
        // 32 hex characters are 16 bytes. Appending the first 16 characters (K1) gives 48
        // characters, which is 24 bytes. Null and other lengths pass through unchanged.
        if (hex != null && hex.length() == 32) {
            return hex + hex.substring(0, 16);
        }
        return hex;
    }

    static String encrypt(String hexData, String key) {
        return run(Cipher.ENCRYPT_MODE, hexData, key);
    }

    static String decrypt(String hexData, String key) {
        return run(Cipher.DECRYPT_MODE, hexData, key);
    }

    /** Data is zero-padded to whole 8-byte blocks (at least one). */
    private static String run(int mode, String hexData, String key) {
        try {
            byte[] data = HexUtils.toBytes(hexData);
            // Zero bytes still make one block, and 9 bytes make 2 blocks (16 bytes). Decrypted
            // output keeps the padding zeros.
            int blocks = Math.max(1, (data.length + 7) / 8);
            byte[] padded = new byte[blocks * 8];
            System.arraycopy(data, 0, padded, 0, data.length);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(HexUtils.toBytes(key), "DESede"));
            return HexUtils.bytesToHex(cipher.doFinal(padded));
        } catch (Exception e) {
            // Unreadable hex, for which toBytes gives null, or a key of the wrong length ends
            // here.
            return "";
        }
    }
}
