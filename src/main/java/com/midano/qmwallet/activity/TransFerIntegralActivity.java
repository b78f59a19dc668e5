/*
 * Shows the points-transfer screen from TransFerIntegralView, TransFerIntegralPresenter and
 * TransFerIntegralModel. initPresenters creates them and sets the two-way links between view and
 * presenter, and onCreate installs the view's root layout and the "积分转让" title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.TransFerIntegralModel;
import com.midano.qmwallet.mvp.presenter.TransFerIntegralPresenter;
import com.midano.qmwallet.mvp.view.TransFerIntegralView;

/**
 * 积分转让
 */

public class TransFerIntegralActivity extends com.midano.qmwallet.mvp.base.BaseActivity{
    private TransFerIntegralView mView;
    private TransFerIntegralPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("积分转让","",true);
    }

    @Override
    protected void initPresenters() {
        mView = new TransFerIntegralView(this);
        mPresenter = new TransFerIntegralPresenter();
        mPresenter.setContext(this);
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new TransFerIntegralModel());
    }
}
