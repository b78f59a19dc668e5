/*
 * onCreate stores the application context in a static field that getContext returns; the field is
 * null until the system has created this application and called onCreate.
 */
package com.midano.qmwallet.friends.application;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the static helpers.
 */
public class BaseApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
