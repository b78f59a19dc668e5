/*
 * Wraps a shared, static, native-backed barcode driver for one app listener. Each start or stop
 * call first loads the serial_port and pos libraries and initializes the driver, then starts or
 * stops scanning unless the tracked state already matches. Driver events arrive through an inner
 * relay, which records the connection state and forwards every notification to the listener on the
 * main looper. Because the driver and relay are static, the most recently constructed reader
 * rebinds the existing driver to itself.
 */
package com.bbpos.bbdevice001;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BarcodeReader {

    public interface BarcodeReaderCallback {
        void onBarcodeReaderConnected();
        void onBarcodeReaderDisconnected();
        void onReturnBarcode(String barcode);
    }

    private static final String TAG = BarcodeReader.class.getName();

    private BarcodeReaderCallback listener;

    /**
     * Main-looper handler, so listener callbacks run on the UI thread whatever thread the driver
     * reports from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * 0 means disconnected and 1 means connected; it is written only through the synchronized
     * setState.
     */
    private int state;

    static BarcodeDriver driver;
    static BarcodeEventRelay callback;

    public BarcodeReader(Context context, BarcodeReaderCallback l) {
        this.context = context;
        this.listener = l;

        // A driver left by an earlier reader is pointed at a relay bound to this instance, so its
        // events reach the new listener.
        if (driver != null) {
            callback = new BarcodeEventRelay();
            driver.setListener(callback);
        }

        setState(0);
    }

    /**
     * Returns 3 if serial_port fails to load, 4 if pos fails to load or initialize throws, 0 when
     * initialize reports 1, and 1 for any other result.
     */
    private int initDriver() {
        try {
            System.loadLibrary("serial_port");
        } catch (UnsatisfiedLinkError e) {
            return 3;
        }

        try {
            System.loadLibrary("pos");
        } catch (UnsatisfiedLinkError e) {
            return 4;
        }

        if (driver == null) {
            callback = new BarcodeEventRelay();
            driver = new BarcodeDriver(callback);
        }

        int result = 0;
        try {
            result = driver.initialize();
        } catch (UnsatisfiedLinkError e) {
            return 4;
        }
        if (result == 1) {
            return 0;
        }
        if (result != 1) {
            return 1;
        }
        return 5;
    }

    // private utility methods
    private synchronized void setState(int newValue) {
        this.state = newValue;
    }

    public void startBarcodeReader() {
        int result = initDriver();
        if (result != 0)
            return;

        if (driver == null) {
            callback = new BarcodeEventRelay();
            driver = new BarcodeDriver(callback);
        }

        // Already connected, so scanning is not started again.
        if (state == 1)
            return;

        driver.startScan();
        driver.enable();
    }

    public void stopBarcodeReader() {
        int result = initDriver();
        if (result != 0) {
            return;
        }

        if (state == 0)
            return;

        driver.stopScan();
        driver.disable();
    }

    /**
     * Returns false without touching the driver while disconnected; otherwise returns the driver's
     * readBarcode result, while scanned text reaches the listener through onReturnBarcode.
     */
    public boolean getBarcode() {
        if (state == 0) {
            return false;
        }

        return driver.readBarcode();
    }

    private class BarcodeEventRelay implements BarcodeDriverListener {
        @Override
        public void onConnected() {
            // The connected state and its callback are deferred by 500 ms, so getBarcode keeps
            // returning false during that interval.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setState(1); // connected
                    listener.onBarcodeReaderConnected();
                }
            }, 500);
        }

        @Override
        public void onDisconnected() {
            // State drops at once, before the posted callback runs, so calls made meanwhile
            // already see disconnected.
            setState(0);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBarcodeReaderDisconnected();
                }
            });
        }

        @Override
        public void onReturnBarcode(final String barcode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReturnBarcode(barcode);
                }
            });
        }
    }
}
