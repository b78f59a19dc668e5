/*
 * Forwards to BaseApplication.getContext, so it returns null before that application's onCreate
 * has run.
 */
package com.midano.qmwallet.friends.utils;

import android.content.Context;

import com.midano.qmwallet.friends.application.BaseApplication;

public class UiUtils {
    /**
     * The application context.
     */
    public static Context getContext() {
        return BaseApplication.getContext();
    }
}
