/*
 * Merchant management screen that shows the root layout of a BussinessManagerView under a fixed
 * title, with no presenter or model.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.BussinessManagerView;

public class BussinessManagerActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private BussinessManagerView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("商家管理", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new BussinessManagerView(this);
    }
}
