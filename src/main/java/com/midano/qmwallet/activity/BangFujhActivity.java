/*
 * Assistance plan screen. It wires BangFujhView, BangFujhPresenter and BangFujhModel together,
 * shows the view's root layout, and passes permission request results on to the view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.BangFujhModel;
import com.midano.qmwallet.mvp.presenter.BangFujhPresenter;
import com.midano.qmwallet.mvp.view.BangFujhView;

public class BangFujhActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private BangFujhView mView;
    private BangFujhPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("帮扶计划", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new BangFujhView(this);
        mPresenter = new BangFujhPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new BangFujhModel());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The view made the permission request, so it receives the grant results after the default
        // handling.
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
