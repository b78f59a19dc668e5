/*
 * Displays the thaw-progress screen from a ThawProgressView alone. No presenter or model is
 * created, and onCreate only installs the view's root and the "解冻进度" title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.ThawProgressView;

/**
 * 解冻进度
 */

public class ThawProgressActivity extends com.midano.qmwallet.mvp.base.BaseActivity{
    private ThawProgressView mView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("解冻进度","",true);
    }

    @Override
    protected void initPresenters() {
        mView = new ThawProgressView(this);
    }
}
