/*
 * Checks a phone number against one precompiled pattern. Input is trimmed first, so surrounding
 * spaces pass, and null is rejected.
 */
package com.midano.qmwallet.utils;

import java.util.regex.Pattern;

/**
 * Checks a mainland mobile number: 11 digits starting with 13-19.
 */
public class IsMobile {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }
}
