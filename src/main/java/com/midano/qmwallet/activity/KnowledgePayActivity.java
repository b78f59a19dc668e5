/*
 * Hosts the pay-desk screen: KnowledgePayView supplies the layout and is wired to an
 * MposXiaDanPresenter with an MposXiaDanModel. mView is assigned only in initPresenters, so that
 * must have run before onCreate reads the root view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.MposXiaDanModel;
import com.midano.qmwallet.mvp.presenter.MposXiaDanPresenter;
import com.midano.qmwallet.mvp.view.KnowledgePayView;

public class KnowledgePayActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private KnowledgePayView mView;
    private MposXiaDanPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("支付台", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new KnowledgePayView(this);
        mPresenter = new MposXiaDanPresenter();
        mPresenter.setContext(this);
        mView.setmPresenter(mPresenter);

        // The presenter gets the view and the model only after the view holds its presenter
        // reference.
        mPresenter.setViewAndModel(mView, new MposXiaDanModel());
    }

}
