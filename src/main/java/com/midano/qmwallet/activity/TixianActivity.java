/*
 * Shows the screen backed by TixianView, TixianPresenter and TixianModel, linked together in
 * initPresenters. Unlike the other activities here, onCreate calls no setTitle, so the title bar
 * keeps whatever the base class and the layout give it.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.TixianModel;
import com.midano.qmwallet.mvp.presenter.TixianPresenter;
import com.midano.qmwallet.mvp.view.TixianView;

public class TixianActivity extends com.midano.qmwallet.mvp.base.BaseActivity{
    private TixianView mView;
    private TixianPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
    }

    @Override
    protected void initPresenters() {
        mView = new TixianView(this);
        mPresenter = new TixianPresenter();
        mPresenter.setContext(this);
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new TixianModel());
    }
}
