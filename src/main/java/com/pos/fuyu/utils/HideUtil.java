/*
 * Masks a card number for display and leaves its ends readable.
 */
package com.pos.fuyu.utils;

/**
 * Masks numbers for display.
 */
public class HideUtil {

    /** Keeps the first six and last four digits: "6222021234567890123" gives "622202*********0123". */
    public static String hideCardNo(String cardNo) {
        // Null and numbers of ten characters or fewer come back unchanged, because nothing would
        // be left to mask between the kept ends.
        if (cardNo == null || cardNo.length() <= 10) {
            return cardNo;
        }
        StringBuilder sb = new StringBuilder(cardNo.substring(0, 6));
        for (int i = 6; i < cardNo.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(cardNo.substring(cardNo.length() - 4)).toString();
    }
}
