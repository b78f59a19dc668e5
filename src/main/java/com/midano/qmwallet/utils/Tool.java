/*
 * Holds lookup tables for writing numbers in Chinese characters and builds runs of stars for
 * masking text.
 */
package com.midano.qmwallet.utils;

/**
 * Chinese numerals for NumberChangeToChinese, and star masking for names, phones and cards.
 */
public class Tool {
    /**
     * Digit characters indexed by value, 0 to 9.
     */
    public static final String[] chnNumChar = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * Units for each group of four digits, lowest group first, which takes no unit.
     */
    public static final String[] chnUnitSection = {"", "万", "亿", "万亿"};
    /**
     * Place units inside one four-digit group: ones (none), tens, hundreds, thousands.
     */
    public static final String[] chnUnitChar = {"", "十", "百", "千"};

    /**
     * A string of count stars; none when count is 0 or less.
     */
    public static String getxing(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("*");
        }
        return sb.toString();
    }
}
