/*
 * Hosts the LaKaLa payment screen, wiring LaKaLaPayView, LaKaLaPayPresenter and LaKaLaPayModel in
 * initPresenters. onCreate sets the view's root as content, so initPresenters must have run first,
 * since mView is assigned nowhere else.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.LaKaLaPayModel;
import com.midano.qmwallet.mvp.presenter.LaKaLaPayPresenter;
import com.midano.qmwallet.mvp.view.LaKaLaPayView;

public class LaKaLaPayActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private LaKaLaPayView mView;
    private LaKaLaPayPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("拉卡拉支付", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new LaKaLaPayView(this);
        mPresenter = new LaKaLaPayPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new LaKaLaPayModel());
    }
}
