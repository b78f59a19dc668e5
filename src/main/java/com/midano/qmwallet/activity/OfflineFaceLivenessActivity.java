package com.midano.qmwallet.activity;

import android.app.Activity;
import android.os.Bundle;

import com.midano.qmwallet.friends.utils.ToastUtils;

/**
 * 人脸识别, the last step of the real-name check (extras "data" = RealNeedBean, "Path" = the ID
 * front photo, "mIsNet" = whether Path is a server URL). The liveness check and the comparison
 * with the ID photo are the Baidu face SDK's work on the camera; no code for them is in this
 * project, so the screen only says so and closes: the details were already submitted.
 */
public class OfflineFaceLivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.showToast(this, "暂不支持人脸识别");
        finish();
    }
}
