/*
 * Shows the claim-a-POS-machine screen: it builds a GetPosView with no presenter or model and
 * makes its root the content under a fixed title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.GetPosView;

/**
 * 领取POS机入口
 */

public class GetPosActivity extends com.midano.qmwallet.mvp.base.BaseActivity {
    private GetPosView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("领取POS机", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new GetPosView(this);
    }
}
