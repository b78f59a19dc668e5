/*
 * Process-wide static holder: each setter overwrites one field and each getter returns it as is,
 * with no copying, locking or persistence. Every field is null until set. The three clear...File
 * methods only record a path, which the matching get...Path returns; they delete nothing.
 */
package com.brinetec.android.plugin.config;

import org.json.JSONObject;

/**
 * Shared plugin state: the host app's package name, the loaded config and keys, the session key,
 * and the paths of the three data files that PluginConfig.prepareStorage picks.
 */
public class AppPackage {

	private static String packageName;
	private static JSONObject configObject;
	private static JSONObject keysObject;
	/**
	 * The caller's array is stored by reference, so later changes to that array show up here.
	 */
	private static byte[] sessionKey;
	private static String keysPath;
	private static String keyMd5Path;
	private static String configPath;

	public static String getPackageName() {
		return packageName;
	}

	public static void setPackageName(String name) {
		packageName = name;
	}

	public static JSONObject getConfigObject() {
		return configObject;
	}

	public static void setConfigObject(JSONObject obj) {
		configObject = obj;
	}

	public static JSONObject getKeysObject() {
		return keysObject;
	}

	public static void setKeysObject(JSONObject obj) {
		keysObject = obj;
	}

	public static void setSessionKey(byte[] key) {
		sessionKey = key;
	}

	public static void clearKeysFile(String path) {
		keysPath = path;
	}

	public static void clearKeyMd5File(String path) {
		keyMd5Path = path;
	}

	public static void clearConfigFile(String path) {
		configPath = path;
	}

	public static String getKeysPath() {
		return keysPath;
	}

	public static String getKeyMd5Path() {
		return keyMd5Path;
	}

	public static String getConfigPath() {
		return configPath;
	}

}
