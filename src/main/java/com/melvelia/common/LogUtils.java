/*
 * Writes to the Android log under one tag, but only after setDebug(true). The debug and info
 * variants fill "{}" placeholders in order from their arguments.
 */
package com.melvelia.common;

import android.util.Log;

/**
 * 读卡器库的日志开关; 关闭时什么都不打印. 消息中的 {} 依次换成参数
 */
public class LogUtils {

    private static final String TAG = "melvelia";

    /**
     * Off by default and static, so one switch controls every caller.
     */
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        LogUtils.debug = debug;
    }

    public static void trace(String msg) {
        if (debug) Log.v(TAG, msg);
    }

    public static void debug(String format, Object... args) {
        // The flag is checked first, so arguments are only formatted when logging is on.
        if (debug) Log.d(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        if (debug) Log.i(TAG, format(format, args));
    }

    public static void error(String msg) {
        if (debug) Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        if (debug) Log.e(TAG, msg, t);
    }

    /**
     * Each argument replaces the next "{}". Extra arguments are dropped and extra placeholders
     * stay: format("a{}b{}", 1) gives "a1b{}".
     */
    private static String format(String format, Object[] args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", from);
            if (at < 0) break;
            sb.append(format, from, at).append(arg);
            from = at + 2;
        }
        return sb.append(format.substring(from)).toString();
    }
}
