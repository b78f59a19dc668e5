/*
 * Logs session messages under the Android log tag AudioSession and sets busy for exactly as long
 * as start runs.
 */
package com.bbpos.bbdevice001;

import android.util.Log;

/**
 * The reader's audio-jack session: busy while it runs. It can only run on a phone's audio jack;
 * here it shows its messages in the log.
 */
class AudioSession {
    static volatile boolean busy;

    static void showMessage(String message) {
        Log.i("AudioSession", message);
    }

    static void start() {
        busy = true;
        try {
            Log.i("AudioSession", "audio session started");
        } finally {
            // Cleared in finally, so busy cannot stay true if the log call throws.
            busy = false;
        }
    }
}
