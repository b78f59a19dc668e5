/*
 * Keeps display texts in one shared static list and mirrors each to the Android debug log under
 * the tag CommandSender. Both methods lock on the class, so the list and the flag change together.
 */
package com.bbpos.protocol;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

/** Keeps the texts the reader was asked to display, and writes them to the log. */
class Logger {
    private static final List<String> lines = new ArrayList<String>();
    private static boolean enabled = true;

    static synchronized void log(String text) {
        // When disabled, a text is neither kept nor logged, and disabling again after reset keeps
        // the list empty.
        if (enabled) {
            lines.add(text);
            Log.d("CommandSender", text);
        }
    }

    /** Clears what was kept; enabled says whether logging goes on. */
    static synchronized void reset(boolean enabled) {
        lines.clear();
        Logger.enabled = enabled;
    }
}
