/*
 * Shows the sign-in earnings screen from SignMakeMoneyView, SignMakeMoneyPresenter and
 * SignMakeMoneyModel, linked in initPresenters. onCreate installs the view and the "签到赚钱" title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.SignMakeMoneyModel;
import com.midano.qmwallet.mvp.presenter.SignMakeMoneyPresenter;
import com.midano.qmwallet.mvp.view.SignMakeMoneyView;

/**
 * 签到赚钱
 */

public class SignMakeMoneyActivity extends com.midano.qmwallet.mvp.base.BaseActivity{
    private SignMakeMoneyView mView;
    private SignMakeMoneyPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("签到赚钱","",true);
    }

    @Override
    protected void initPresenters() {
        mView = new SignMakeMoneyView(this);
        mPresenter = new SignMakeMoneyPresenter();
        mPresenter.setContext(this);
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new SignMakeMoneyModel());
    }

    /**
     * The view is told of the destroy only through this call, which comes after the base class's
     * own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mView.onDestroy();
    }
}
