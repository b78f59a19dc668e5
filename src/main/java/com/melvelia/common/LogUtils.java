package com.melvelia.common;

/**
 * 读卡器库的日志开关
 */
public class LogUtils {

    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        LogUtils.debug = debug;
    }
}
