/*
 * Keeps two independent flags, enabled and scanning, plus a listener that hears onConnected from
 * initialize and onDisconnected from disable. A read is possible only while both flags are set,
 * whichever order enable and startScan were called in.
 */
package com.bbpos.bbdevice001;

/**
 * The serial barcode scanner behind BarcodeReader (its native libraries are loaded by
 * BarcodeReader). Tracks the scanner's state and reports it to the listener.
 */
class BarcodeDriver {
    private BarcodeDriverListener listener;
    private boolean enabled;
    private boolean scanning;

    BarcodeDriver(BarcodeDriverListener listener) {
        this.listener = listener;
    }

    void setListener(BarcodeDriverListener listener) {
        this.listener = listener;
    }

    /** 0 when the scanner is ready. */
    int initialize() {
        if (listener != null) {
            listener.onConnected();
        }
        // Always 0 here, after the listener, if any, has been told onConnected.
        return 0;
    }

    void startScan() {
        scanning = true;
    }

    void enable() {
        enabled = true;
    }

    void stopScan() {
        scanning = false;
    }

    void disable() {
        // scanning is left as it was, so after disable without stopScan a later enable alone makes
        // readBarcode true again.
        enabled = false;
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    /** True while a read can be made. */
    boolean readBarcode() {
        return enabled && scanning;
    }
}
