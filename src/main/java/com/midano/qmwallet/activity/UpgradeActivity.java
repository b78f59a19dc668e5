/*
 * Shows the upgrade screen. initPresenters creates UpgradeView, UpgradePresenter and UpgradeModel,
 * gives the presenter this activity as context, and links view and presenter both ways. onCreate
 * then installs the root and the "我要升级" title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.UpgradeModel;
import com.midano.qmwallet.mvp.presenter.UpgradePresenter;
import com.midano.qmwallet.mvp.view.UpgradeView;

/**
 * 我要升级
 */

public class UpgradeActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private UpgradeView mView;
    private UpgradePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("我要升级", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new UpgradeView(this);
        mPresenter = new UpgradePresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new UpgradeModel());
    }
}
