/*
 * Runs two checks in sequence and reports once. A liveness check starts in onCreate, and its photo
 * is then matched against the logged-in merchant's name and ID number. Every outcome goes through
 * answer, which sets the result and closes the screen. The lone text view is the whole layout and
 * only shows a prompt.
 */
package com.midano.qmwallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceLiveness;
import com.baidu.idl.face.platform.FaceVerify;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;

/**
 * 刷脸认证 before a quick-pay order whose channel asks for it: the Baidu liveness check on the
 * camera, then the face service checks the live face against the merchant's name and ID number.
 * Answers the caller with result code 111 and either "logId" (the verification's id, sent with the
 * order) or "message" (why it failed).
 */
public class FacePayLivenessActivity extends Activity {
    /** The lowest match score that counts as the merchant's own face. */
    private static final double MIN_SCORE = 80;

    private TextView mTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTip = new TextView(this);
        mTip.setGravity(Gravity.CENTER);
        mTip.setText("请正对手机，保持光线充足");
        setContentView(mTip);
        FaceLiveness.start(new FaceLiveness.Listener() {
            @Override
            public void onLivenessCompletion(boolean live, String message, String imageBase64) {
                // A failed liveness check ends here with its message, and so does the case with no
                // logged-in merchant below; neither reaches the face match.
                if (!live) {
                    answer(null, message);
                    return;
                }
                mTip.setText("认证中...");
                LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean == null ? null : WholeConfig.mLoginBean.getMerchant();
                if (merchant == null) {
                    answer(null, "获取商户信息失败");
                    return;
                }
                FaceVerify.personVerify(merchant.getName(), merchant.getIDCardNo(), imageBase64, new FaceVerify.Listener() {
                    @Override
                    public void onResult(String logId, double score) {
                        // A score of 79.5 gives no logId, so the fixed similarity message is sent
                        // instead. When the score reaches 80, the message is ignored.
                        answer(score >= MIN_SCORE ? logId : null, "相似度不高，请重新识别");
                    }

                    @Override
                    public void onError(int code, String message) {
                        answer(null, message);
                    }
                });
            }
        });
    }

    /**
     * Exactly one of the two extras is set. The result code is 111 on success and failure alike,
     * so the caller tells them apart by which extra is present. Leaving with back before any
     * answer returns the default cancelled result.
     */
    private void answer(String logId, String message) {
        Intent data = new Intent();
        if (logId != null) {
            data.putExtra("logId", logId);
        } else {
            data.putExtra("message", message);
        }
        setResult(111, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        FaceLiveness.stop();
        super.onDestroy();
    }
}
