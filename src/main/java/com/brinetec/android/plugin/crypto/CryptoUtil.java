/*
 * Wraps the JCE Cipher for DESede in ECB mode with PKCS5 padding. Each call builds a new Cipher,
 * so calls share no state and need no order.
 */
package com.brinetec.android.plugin.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Local symmetric cipher for the stored key file: 3DES (DESede) with the 24-byte device data key.
 */
public class CryptoUtil {

	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	/**
	 * Unlike decrypt, this lets every failure propagate, such as a key that is not a valid DESede
	 * key.
	 */
	public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
		return cipher.doFinal(data);
	}

	/**
	 * Returns null when the data can't be decrypted with this key (bad length or padding).
	 */
	public static byte[] decrypt(byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

}
