package com.midano.qmwallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 刷脸认证 before a quick-pay order whose channel asks for it: answers the caller with result code
 * 111 and either "logId" (the verification's id, sent with the order) or "message" (why it
 * failed). The liveness check is the Baidu face SDK's work on the camera and no code for it is in
 * this project, so the screen answers at once that face verification is not available.
 */
public class FacePayLivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(111, new Intent().putExtra("message", "暂不支持人脸识别"));
        finish();
    }
}
