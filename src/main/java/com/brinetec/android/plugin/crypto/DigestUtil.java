/*
 * Returns the 16-byte MD5 of the whole input, or null if any exception occurs.
 */
package com.brinetec.android.plugin.crypto;

import java.security.MessageDigest;

/**
 * MD5 digest, kept beside the key file (brinetec_plugin_key_md5) to check it.
 */
public class DigestUtil {

	public static byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (Exception e) {
			return null;
		}
	}

}
