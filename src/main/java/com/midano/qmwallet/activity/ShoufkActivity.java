/*
 * Hosts the amount-entry payment-code screen with ShoufkView, ShoufkPresenter and ShoufkModel.
 * initPresenters wires them together, and onCreate installs the view's root and the "输入金额" title.
 * Permission results are passed on to the view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.ShoufkModel;
import com.midano.qmwallet.mvp.presenter.ShoufkPresenter;
import com.midano.qmwallet.mvp.view.ShoufkView;

/**
 * 输入金额收款码
 */
public class ShoufkActivity extends com.midano.qmwallet.mvp.base.BaseActivity {
    private ShoufkView mView;
    private ShoufkPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("输入金额","",true);
    }

    @Override
    protected void initPresenters() {
        mView = new ShoufkView(this);
        mPresenter = new ShoufkPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new ShoufkModel());
    }

    /**
     * Runtime permission results arrive at the activity, not the view, so they are forwarded
     * unchanged after the base class has seen them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
