// Stand-in for BGAQRCode-Android's ScanBoxView: the scan frame drawn over the camera, with its tip
// text.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.view.View;

public class ScanBoxView extends View {
    private String tipText = "";

    public ScanBoxView(Context context) {
        super(context);
    }

    public String getTipText() {
        return tipText;
    }
}
