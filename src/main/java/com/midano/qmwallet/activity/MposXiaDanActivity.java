/*
 * Hosts the MPOS order confirmation screen. initPresenters joins MposXiaDanView,
 * MposXiaDanPresenter and MposXiaDanModel, and onCreate shows the view under a fixed title.
 * Results from activities started by this screen are forwarded to the view.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.MposXiaDanModel;
import com.midano.qmwallet.mvp.presenter.MposXiaDanPresenter;
import com.midano.qmwallet.mvp.view.MposXiaDanView;

/**
 * @descri: MPOS订单页
 */
public class MposXiaDanActivity extends BaseActivity {
    private MposXiaDanView mView;
    private MposXiaDanPresenter mPresenter;
    @Override
    protected void initPresenters() {
        mView=new MposXiaDanView(MposXiaDanActivity.this);
        mPresenter=new MposXiaDanPresenter();
        mPresenter.setContext(MposXiaDanActivity.this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new MposXiaDanModel());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("确认订单","",true);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code, result code and data intent reaches the view unfiltered, after the
        // base class has handled it. The view must therefore tell its own requests apart.
        mView.onActivityResult(requestCode, resultCode, data);
    }
}
