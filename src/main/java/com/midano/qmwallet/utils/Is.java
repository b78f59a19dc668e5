/*
 * String presence checks run before acting on form or server values. Both methods are static and
 * keep no state.
 */
package com.midano.qmwallet.utils;

import android.text.TextUtils;

public class Is {
    /**
     * The four-letter text "null" counts as empty here, as do null and "", so isNoEmpty("null") is
     * false.
     */
    public static boolean isNoEmpty(String s) {
        return !TextUtils.isEmpty(s) && !"null".equals(s);
    }

    /** True when every object is there and no string among them is empty. */
    public static boolean isNoEmptyAll(Object... objects) {
        // A null array gives false. This is what a bare null argument arrives as. An empty array
        // gives true because no element fails. Unlike isNoEmpty, the text "null" passes.
        if (objects == null) {
            return false;
        }
        for (Object o : objects) {
            if (o == null || (o instanceof CharSequence && TextUtils.isEmpty((CharSequence) o))) {
                return false;
            }
        }
        return true;
    }
}
