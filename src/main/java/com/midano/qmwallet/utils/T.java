/*
 * Shows toasts and remembers the last one in the static field sCurrent so it can be cancelled
 * later. Both methods share that field.
 */
package com.midano.qmwallet.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper.
 */
public class T {

    /** Shows msg; a duration above 2000 ms shows the long toast, else the short one. */
    public static void showMessage(Context context, String msg, int duration) {
        // A duration of 3000 gives LENGTH_LONG and 2000 gives LENGTH_SHORT; the number is used for
        // nothing else. Each call replaces sCurrent without cancelling the toast before it.
        sCurrent = Toast.makeText(context, msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        sCurrent.show();
    }

    private static Toast sCurrent;

    /** Takes down the toast showMessage showed last, if any. */
    public static void cancelCurrentToast() {
        if (sCurrent != null) {
            sCurrent.cancel();
            // Cleared so a second cancel does nothing.
            sCurrent = null;
        }
    }
}
