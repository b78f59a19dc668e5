// Stand-in for BGAQRCode-Android's QRCodeView (not in the reachable registries): the camera scan
// view. There is no camera here: a test holds a picture to it with presentPicture; while the view
// spots (startSpotAndShowRect until stopCamera), the QR code in the picture is read through ZXing
// (QRCodeDecoder) and handed to the delegate on the main thread, once, and spotting stops. A
// picture without a code is not read and the view keeps spotting.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

public abstract class QRCodeView extends FrameLayout {
    /** The view that is spotting, if any. */
    private static QRCodeView sSpotting;
    /** The code of the picture in front of the camera, until a spotting view reads it. */
    private static String sCode;

    private Delegate delegate;
    private final ScanBoxView scanBoxView;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView);
    }

    /** Holds a picture to the camera (a test's hook). */
    public static synchronized void presentPicture(Bitmap picture) {
        sCode = QRCodeDecoder.syncDecodeQRCode(picture);
        deliver();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
    }

    public void startSpotAndShowRect() {
        synchronized (QRCodeView.class) {
            sSpotting = this;
            deliver();
        }
    }

    public void stopCamera() {
        synchronized (QRCodeView.class) {
            if (sSpotting == this) {
                sSpotting = null;
            }
        }
    }

    /**
     * openFlashlight and closeFlashlight do nothing in this stub, whereas the library's view
     * switches the camera's torch.
     */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    private static void deliver() {
        if (sSpotting == null || sSpotting.delegate == null || sCode == null) {
            return;
        }
        final Delegate delegate = sSpotting.delegate;
        final String code = sCode;
        sSpotting = null;
        sCode = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delegate.onScanQRCodeSuccess(code);
            }
        });
    }

    /**
     * This stub never calls onCameraAmbientBrightnessChanged or onScanQRCodeOpenCameraError; the
     * library's view calls them when the light level changes and when the camera fails to open.
     */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
