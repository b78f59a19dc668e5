/*
 * Shows direct-shareholder information through ZhiShuView, ZhiShuPresenter and ZhiShuModel.
 * initPresenters creates them, gives the presenter this activity as context, and links view and
 * presenter both ways; onCreate installs the root and the "直属股东信息" title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.ZhiShuModel;
import com.midano.qmwallet.mvp.presenter.ZhiShuPresenter;
import com.midano.qmwallet.mvp.view.ZhiShuView;

/**
 * 直属股东信息
 */

public class ZhiShuActivity extends com.midano.qmwallet.mvp.base.BaseActivity{
    private ZhiShuView mView;
    private ZhiShuPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("直属股东信息","",true);
    }

    @Override
    protected void initPresenters() {
        mView = new ZhiShuView(this);
        mPresenter = new ZhiShuPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new ZhiShuModel());
    }
}
