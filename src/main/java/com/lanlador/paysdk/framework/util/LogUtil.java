/*
 * Forwards messages to Android's log: debug logs at debug level and log at info level. A null
 * message prints as "null".
 */
package com.lanlador.paysdk.framework.util;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LogUtil {

    public static void debug(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
