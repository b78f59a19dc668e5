/*
 * Shows the red-packet screen from an HBFirstView. initPresenters links the three MVP parts in a
 * set order: the presenter gets this activity as context, the view gets the presenter, and then
 * the presenter gets the view and a new HBFirstModel.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.HBFirstModel;
import com.midano.qmwallet.mvp.presenter.HBFirstPresenter;
import com.midano.qmwallet.mvp.view.HBFirstView;

/**
 * 我的红包: the merchant's red packets, split into three lists.
 */
public class HBFirstActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private HBFirstView mView;
    private HBFirstPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("我的红包", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new HBFirstView(this);
        mPresenter = new HBFirstPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new HBFirstModel());
    }
}
