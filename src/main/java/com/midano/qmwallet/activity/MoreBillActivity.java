/*
 * Hosts a bill list screen. It wires MoreBillView, MoreBillPresenter and MoreBillModel together in
 * initPresenters, then shows the view with a fixed title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.MoreBillModel;
import com.midano.qmwallet.mvp.presenter.MoreBillPresenter;
import com.midano.qmwallet.mvp.view.MoreBillView;

public class MoreBillActivity extends BaseActivity {

    private MoreBillView mView;
    private MoreBillPresenter mPresenter;


    @Override
    protected void initPresenters() {
        mView = new MoreBillView(MoreBillActivity.this);
        mPresenter = new MoreBillPresenter();
        mPresenter.setContext(MoreBillActivity.this);
        // Unlike most views here, setmPresenter also receives the activity itself as a second
        // argument, alongside the presenter.
        mView.setmPresenter(mPresenter,MoreBillActivity.this);
        mPresenter.setViewAndModel(mView, new MoreBillModel());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("我的账单", "", true);

    }

}
