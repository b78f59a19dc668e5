// Stand-in for the face check screen of the real-name flow, the Baidu face liveness SDK's camera
// screen with its comparison of the live face and the ID photo (a device and a remote service).
// There is no camera: the ID front photo ("Path", a server URL when "mIsNet") counts as the live
// face, so the check passes at once, and the screen goes on as after a passed check: the details
// were already submitted, so it opens the home screen (type 2) and closes.
package com.midano.qmwallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;

public class OfflineFaceLivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getSerializableExtra("data") == null || TextUtils.isEmpty(getIntent().getStringExtra("Path"))) {
            ToastUtils.showToast(this, "人脸识别失败，请重试");
            finish();
            return;
        }
        ToastUtils.showToast(this, "人脸识别通过");
        WholeConfig.mIsLoginIn = true;
        startActivity(new Intent(this, FirstActivity.class).putExtra("type", 2));
        finish();
    }
}
