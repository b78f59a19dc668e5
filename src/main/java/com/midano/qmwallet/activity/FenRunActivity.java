/*
 * Shows the profit-share centre with a view alone and no presenter. initPresenters, which must run
 * inside super.onCreate, creates the view and hands it this activity before onCreate asks for the
 * root view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.view.FenRunView;

/**
 * 分润中心: the day's profit share of each type; the top opens the details.
 */
public class FenRunActivity extends BaseActivity {

    private FenRunView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("分润中心", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new FenRunView(this);
        // Before obtainRootView: the pager takes this activity's fragment manager.
        mView.setData(this);
    }
}
