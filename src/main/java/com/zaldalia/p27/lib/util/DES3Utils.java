/*
 * Encrypts whole 8-byte blocks with Triple DES after widening a two-part key to three parts. Any
 * failure is printed and turned into a null result.
 */
package com.zaldalia.p27.lib.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES of the reader protocol.
 */
public class DES3Utils {

    /**
     * DESede/ECB without padding of data (a multiple of 8 bytes) with a 16- or 24-byte key (a
     * 16-byte key is used as K1 K2 K1); null on failure.
     */
    public static byte[] encryptMode(byte[] key, byte[] data) {
        try {
            byte[] key24 = new byte[24];
            System.arraycopy(key, 0, key24, 0, 16);
            // For a 16-byte key the last 8 bytes copied are key[0..7], giving K1 K2 K1. A key
            // shorter than 16 bytes fails at the copies, and the method returns null.
            System.arraycopy(key, key.length >= 24 ? 16 : 0, key24, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
