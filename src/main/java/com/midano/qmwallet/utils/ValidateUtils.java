/*
 * checkIdCard accepts a 15-digit number as is and checks the 18-character form with a weighted
 * mod-11 checksum. checkPass3 returns true for a bad password, the reverse sense of checkIdCard.
 */
package com.midano.qmwallet.utils;

import java.util.regex.Pattern;

/**
 * Form checks: ID card numbers and login passwords.
 */
public class ValidateUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final Pattern PASS = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    /** True for a valid ID card number: 15 digits, or 18 characters with a matching check digit. */
    public static boolean checkIdCard(String idCard) {
        if (idCard == null) return false;
        // Trimmed and upper-cased first, so surrounding spaces and a lowercase x as the last
        // character are accepted.
        String id = idCard.trim().toUpperCase();
        // 15-digit numbers get no checksum check.
        if (id.matches("^\\d{15}$")) return true;
        if (!id.matches("^\\d{17}[\\dX]$")) return false;
        // Each of the first 17 digits is multiplied by its weight in WEIGHTS and summed, then sum
        // % 11 picks the expected last character from CHECK_CODES. A sum of 189 gives 189 % 11 =
        // 2, so the last character must be X.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == id.charAt(17);
    }

    /** True when the password breaks the rule (6 to 16 letters or digits). */
    public static boolean checkPass3(String pass) {
        // Null counts as breaking the rule.
        return pass == null || !PASS.matcher(pass).matches();
    }
}
