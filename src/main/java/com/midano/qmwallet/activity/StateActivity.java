/*
 * Displays the payment-status screen from a StateView alone. No presenter or model is created, and
 * onCreate just installs the view's root and the "支付状态" title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.StateView;

/**
 * 支付状态
 */

public class StateActivity extends com.midano.qmwallet.mvp.base.BaseActivity{
    private StateView mView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("支付状态","",true);
    }

    @Override
    protected void initPresenters() {
        mView = new StateView(this);
    }
}
