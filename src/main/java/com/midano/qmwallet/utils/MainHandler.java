/*
 * Lazily creates one shared Handler bound to the main looper. Network callbacks post Runnables to
 * it so listeners and UI code run on the main thread.
 */
package com.midano.qmwallet.utils;

import android.os.Handler;
import android.os.Looper;

/** A Handler on the main thread, for results that come back on network threads. */
public class MainHandler extends Handler {
    private static MainHandler sInstance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Synchronized so two threads arriving first at once still share one instance.
     */
    public static synchronized MainHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MainHandler();
        }
        return sInstance;
    }
}
