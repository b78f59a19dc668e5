/*
 * Turns amount text in fen into yuan text for display.
 */
package com.pos.fuyu.utils;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Amount conversions.
 */
public class AmountUtils {

    /** An amount in fen as yuan with two decimals: "1234" gives "12.34"; empty or bad text gives "0.00". */
    public static String changeF2Y(Context context, String fen) {
        if (TextUtils.isEmpty(fen)) {
            return "0.00";
        }
        try {
            // Extra decimals in the fen value round half up: "12.5" becomes 0.125, then "0.13";
            // "-5" gives "-0.05".
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }
}
