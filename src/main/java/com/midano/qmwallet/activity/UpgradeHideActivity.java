/*
 * Shows a contact page from UpgradeHideView, with a title that comes from the caller, and passes
 * permission results on to the view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.UpgradeHideView;

/**
 * 升级/代理（隐藏模式）：只提供联系客服，标题来自 extra "title"
 */
public class UpgradeHideActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private UpgradeHideView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        // getStringExtra returns null when the caller gave no title, and that null goes to
        // setTitle unchanged.
        setTitle(getIntent().getStringExtra("title"), "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new UpgradeHideView(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
