/*
 * Shows the claim-success screen from LingQuView with no presenter, and forwards every permission
 * result to the view after the base class has handled it. mView is created only in initPresenters,
 * so that must have run before onCreate.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.LingQuView;

public class LingQuActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    LingQuView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("领取成功", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new LingQuView(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
