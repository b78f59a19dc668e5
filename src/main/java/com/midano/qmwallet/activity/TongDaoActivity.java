/*
 * Shows the channel-selection screen. initPresenters links a TongDaoView2, which takes its
 * presenter through setPresenter, with a TongDaoPresenter and a new TongDaoModel. onCreate
 * installs the view's root and the "选择通道" title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.TongDaoModel;
import com.midano.qmwallet.mvp.presenter.TongDaoPresenter;
import com.midano.qmwallet.mvp.view.TongDaoView2;

/**
 * 选择通道
 */

public class TongDaoActivity extends com.midano.qmwallet.mvp.base.BaseActivity{
    private TongDaoView2 mView;
    private TongDaoPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("选择通道","",true);
    }

    @Override
    protected void initPresenters() {
        mView = new TongDaoView2(this);
        mPresenter = new TongDaoPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new TongDaoModel());
    }
}
