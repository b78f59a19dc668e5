/*
 * Where a test's Robolectric config uses this shadow, SystemClock.sleep behaves differently by
 * thread: the main thread still advances the paused clock, and any other thread blocks for real
 * time.
 */
package com.midano.qmwallet;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's SystemClock.sleep only moves its clock on; a background thread that loops with
 * sleep (the home banner's timer) would then flood the main looper. Here such a thread really
 * sleeps, as on a device; the main thread keeps Robolectric's clock.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowRealSleep extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        // Blocking the main thread would stall the looper that tests idle, so there the clock is
        // advanced instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the sleep ends early.
            Thread.currentThread().interrupt();
        }
    }
}
