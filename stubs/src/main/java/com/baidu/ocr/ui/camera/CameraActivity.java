// Stand-in for Baidu OCR UI's CameraActivity (the camera screen that photographs a card). There is
// no camera: it writes a blank picture to KEY_OUTPUT_FILE_PATH and returns RESULT_OK with the
// KEY_CONTENT_TYPE it was given, as after a shot.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.FileOutputStream;

public class CameraActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String KEY_NATIVE_ENABLE = "nativeEnable";
    public static final String KEY_NATIVE_MANUAL = "nativeEnableManual";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";
    public static final String CONTENT_TYPE_BANK_CARD = "bankCard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the SDK's camera screen, nothing is photographed and the nativeEnable extras are
        // not read; RESULT_OK comes back even when no path was given or the write failed.
        String path = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        if (path != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                Bitmap.createBitmap(400, 252, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE)));
        finish();
    }
}
