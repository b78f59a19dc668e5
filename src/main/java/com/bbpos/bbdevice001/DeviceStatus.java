/*
 * Two process-wide flags. cancelOperation writes cancelRequested before clearing active, so a
 * thread that then reads active as false also sees the cancel request.
 */
package com.bbpos.bbdevice001;

/** Whether an operation is under way on the reader, and whether its cancel was asked for. */
class DeviceStatus {
    static volatile boolean active;
    static volatile boolean cancelRequested;

    static void cancelOperation() {
        cancelRequested = true;
        active = false;
    }

    static void setCancelRequested(boolean requested) {
        // Leaves active untouched.
        cancelRequested = requested;
    }
}
