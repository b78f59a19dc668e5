/*
 * Throttles taps with one shared timestamp and formats the current time for file names.
 */
package com.midano.qmwallet.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Shared by every caller, so a tap on one button also blocks a tap on another within the
     * second. It starts at 0, so the first tap always passes.
     */
    private static long lastClickTime;

    /**
     * Guards against rapid repeated taps: true when at least one second has passed since the
     * last accepted tap (the tap then counts), false for a tap inside that second.
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        // With taps at t and t+600 ms, the second returns false and lastClickTime stays t. A tap
        // at t+1000 ms then passes.
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }

    /**
     * The current time as yyyyMMddHHmmss, used to name photo files.
     */
    public static String getNowDataMark() {
        // A formatter is built per call instead of sharing one SimpleDateFormat, which is not
        // thread-safe.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
