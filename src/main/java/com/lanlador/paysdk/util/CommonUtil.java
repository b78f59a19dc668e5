/*
 * Stateless helpers for the SDK's screens. They mask card data, check and format amounts, convert
 * dp to pixels, pick a decode sample size and decode backslash-u escapes.
 */
package com.lanlador.paysdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * SDK页面的格式化工具
 */
public class CommonUtil {

    /**
     * 卡号只显示前6位和后4位, 中间以*代替
     */
    public static String formatCardNumber(String cardNumber) {
        // A number of 10 characters or fewer has nothing to hide between the kept 6 and 4, so it
        // comes back unchanged; null becomes empty text.
        if (TextUtils.isEmpty(cardNumber) || cardNumber.length() <= 10) {
            return cardNumber == null ? "" : cardNumber;
        }
        StringBuilder sb = new StringBuilder(cardNumber.substring(0, 6));
        // Starting at 10 adds length minus 10 stars. For example, a 16-digit number keeps 6, adds
        // 6 stars and ends with 4, so its length is unchanged.
        for (int i = 10; i < cardNumber.length(); i++) {
            sb.append('*');
        }
        return sb.append(cardNumber.substring(cardNumber.length() - 4)).toString();
    }

    /**
     * 持卡人姓名只显示最后一个字
     */
    public static String formatCardholder(String cardholder) {
        if (TextUtils.isEmpty(cardholder)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // One star per character except the last, e.g. "Ann" becomes "**n"; a one-character name
        // is shown as is.
        for (int i = 1; i < cardholder.length(); i++) {
            sb.append('*');
        }
        return sb.append(cardholder.charAt(cardholder.length() - 1)).toString();
    }

    /**
     * 大于0且最多两位小数的金额
     */
    public static boolean isValidAmount(String amount) {
        // The pattern rejects signs, a leading or trailing dot and more than two decimals, e.g.
        // "-1", ".5" and "1.005". "0.00" passes the pattern but fails the sign check below.
        if (TextUtils.isEmpty(amount) || !amount.matches("\\d+(\\.\\d{1,2})?")) {
            return false;
        }
        return new BigDecimal(amount).signum() > 0;
    }

    /**
     * 金额保留两位小数
     */
    public static String formatAmount(double amount) {
        // HALF_UP applies to the exact binary value of the double, e.g. 0.125 gives "0.13";
        // toPlainString never uses exponent notation.
        return new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 解码图片的采样率 (2的幂): 使短边不小于minSideLength (-1为不限), 像素数不超过maxNumOfPixels (-1为不限)
     */
    public static int calculateInSampleSize(android.graphics.BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lower is the factor that brings the pixel count under the cap, e.g. 4000x3000 with a cap
        // of 1,000,000 gives ceil(sqrt(12)) = 4. upper is the largest factor that keeps both sides
        // at least minSideLength.
        int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upper = minSideLength == -1 ? Integer.MAX_VALUE : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // The smaller bound wins and is then rounded up to a power of two. For example, lower 4
        // with upper 3 gives size 3, which becomes 4. An upper of 0 from an image smaller than
        // minSideLength is raised to 1.
        int size = Math.max(1, upper < lower ? upper : lower);
        int sampleSize = 1;
        while (sampleSize < size) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * 删除文件 (不存在时什么也不做)
     */
    public static void deleteFile(String path) {
        // The boolean result of delete is ignored, so a failed delete is silent too.
        new java.io.File(path).delete();
    }

    /**
     * 非空且不全是空白
     */
    public static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }
    /** Turns "\\uXXXX" escapes in the text into their characters, e.g. an icon-font code point. */
    public static String decodeUnicode(String text) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            // An escape needs a backslash, 'u' and all four hex digits; a shorter tail is copied
            // as plain text. Non-hex digits make parseInt throw NumberFormatException. For
            // example, backslash-u-0041 becomes "A".
            if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(text.charAt(i++));
            }
        }
        return sb.toString();
    }
}
