/*
 * Checks text against one regular expression; null and empty text both fail, because the pattern
 * needs at least one character.
 */
package com.lanlador.paysdk.framework.util;

/**
 * Input checks.
 */
public class StringValidator {

    /** True for a non-empty text made only of Chinese characters (a middle dot is allowed in names). */
    public static boolean isChinese(String text) {
        return text != null && text.matches("[\\u4e00-\\u9fa5·]+");
    }
}
