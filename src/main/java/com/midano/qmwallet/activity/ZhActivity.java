/*
 * Shows the branch-lookup screen. initPresenters creates ZhView, ZhPresenter and ZhModel and links
 * the view and presenter to each other, and onCreate installs the view's root and the "支行查询"
 * title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.ZhModel;
import com.midano.qmwallet.mvp.presenter.ZhPresenter;
import com.midano.qmwallet.mvp.view.ZhView;

/**
 * 支行查询
 */

public class ZhActivity extends com.midano.qmwallet.mvp.base.BaseActivity{
    private ZhView mView;
    private ZhPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("支行查询","",true);
    }

    @Override
    protected void initPresenters() {
        mView = new ZhView(this);
        mPresenter = new ZhPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new ZhModel());
    }
}
