package com.lanlador.paysdk.framework.log;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LogUtil {

    public static void debug(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
