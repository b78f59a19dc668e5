/*
 * Shows an NFC payment screen built by an NfcPayView alone, with no presenter or model, under a
 * fixed title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.view.NfcPayView;

public class NfcPayActivity extends BaseActivity {
    private NfcPayView mView;
    @Override
    protected void initPresenters() {
        mView=new NfcPayView(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView must already exist from initPresenters here.
        setContentView(mView.obtainRootView());
        setTitle("支付台","",true);
    }
}
