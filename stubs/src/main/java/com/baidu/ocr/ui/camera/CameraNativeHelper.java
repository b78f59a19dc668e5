// Stand-in for Baidu OCR UI's CameraNativeHelper (on-device scanning model). Nothing is loaded, so
// no error is reported.
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String license, CameraNativeInitCallback callback) {
    }
}
