/*
 * Shows the members screen from HuiYuanView, linked to HuiYuanPresenter and HuiYuanModel. Unlike
 * the plainer screens, the view gets the activity and the presenter together through setData. All
 * of this happens in initPresenters, before onCreate asks the view for its root.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.HuiYuanModel;
import com.midano.qmwallet.mvp.presenter.HuiYuanPresenter;
import com.midano.qmwallet.mvp.view.HuiYuanView;

/**
 * 我的会员: seven tabs of members by review state.
 */
public class HuiYuanActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private HuiYuanView mView;
    private HuiYuanPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("我的会员", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new HuiYuanView(this);
        mPresenter = new HuiYuanPresenter();
        mPresenter.setContext(this);
        // setData must run before obtainRootView: the pager takes this activity's fragment manager.
        mView.setData(this, mPresenter);
        mPresenter.setViewAndModel(mView, new HuiYuanModel());
    }
}
