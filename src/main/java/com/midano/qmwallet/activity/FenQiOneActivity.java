/*
 * Entry page of instalment payment. The view is created with no presenter or model, and
 * super.onCreate must have run initPresenters before the view's root is used.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.FenQiOneView;

/**
 * 分期付款: the entry page; its button goes on to choose a channel of type "FQ".
 */
public class FenQiOneActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private FenQiOneView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("分期付款", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new FenQiOneView(this);
    }
}
