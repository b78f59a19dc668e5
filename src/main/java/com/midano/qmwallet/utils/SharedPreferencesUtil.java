/*
 * Reads and writes string values in private SharedPreferences files. getShare and setShare use the
 * fixed file named in FILE, while getShareFlag takes the file name from the caller. A missing key
 * reads as an empty string, never null.
 */
package com.midano.qmwallet.utils;

import android.content.Context;

/**
 * String preferences: getShare/setShare use the app's own file, getShareFlag reads a named one
 * (such as "main", where the login is kept).
 */
public class SharedPreferencesUtil {
    private static final String FILE = "qmwallet";

    public static String getShare(Context context, String key) {
        return getShareFlag(context, FILE, key);
    }

    public static void setShare(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value is visible to the next
        // getShare at once.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getShareFlag(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }
}
