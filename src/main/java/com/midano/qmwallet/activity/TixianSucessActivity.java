/*
 * Shows the withdrawal result from a TixianSucessView under a fixed title; the view has no
 * presenter, and the activity forwards nothing to it.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.TixianSucessView;

/**
 * 提现成功: what was withdrawn, to which Alipay account and at what fee.
 */
public class TixianSucessActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private TixianSucessView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("提现成功", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new TixianSucessView(this);
    }
}
