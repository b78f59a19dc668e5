/*
 * Uses Base64 without line breaks in both directions, so decode(encode(k)) gives k back; malformed
 * input makes decode throw.
 */
package com.brinetec.android.plugin.util;

import android.util.Base64;

/**
 * Turns the device data key into a preference string and back (Base64).
 */
public class KeyCodec {

	public static String encode(byte[] key) {
		return Base64.encodeToString(key, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.NO_WRAP);
	}

}
