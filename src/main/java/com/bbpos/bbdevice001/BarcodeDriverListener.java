/*
 * Callbacks through which a barcode driver reports its connection state and scanned barcodes.
 */
package com.bbpos.bbdevice001;

/** What the barcode scanner driver reports. */
interface BarcodeDriverListener {
    void onConnected();

    void onDisconnected();

    void onReturnBarcode(String barcode);
}
