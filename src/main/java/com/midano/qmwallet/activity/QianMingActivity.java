/*
 * Hosts the signature screen for a sales slip. initPresenters wires QianMingView,
 * QianMingPresenter and QianMingModel together, and onCreate shows the view under a fixed title.
 * Runtime permission results are handed on to the view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.QianMingModel;
import com.midano.qmwallet.mvp.presenter.QianMingPresenter;
import com.midano.qmwallet.mvp.view.QianMingView;

/**
 * @descri: 签购单签名
 */
public class QianMingActivity extends BaseActivity {
    private QianMingView mView;
    private QianMingPresenter mPresenter;

    @Override
    protected void initPresenters() {
        mView=new QianMingView(this);
        mPresenter=new QianMingPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new QianMingModel());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("签购单签名","",true);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the view after the base class, with every request code passed through
        // unfiltered, so the view must check which request it made.
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
