/*
 * Shows the earnings record through a view, a presenter and a model, all wired in initPresenters.
 * The base activity must already have run initPresenters by the time super.onCreate returns, since
 * mView is assigned nowhere else.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.EarningRecordModel;
import com.midano.qmwallet.mvp.presenter.EarningRecordPresenter;
import com.midano.qmwallet.mvp.view.EarningRecordView;

/**
 * 收益记录
 */
public class EarningRecordActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private EarningRecordView mView;
    private EarningRecordPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("收益记录", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new EarningRecordView(this);
        mPresenter = new EarningRecordPresenter();
        mPresenter.setContext(this);
        mView.setmPresenter(mPresenter);
        // Linked last, once the view already holds the presenter.
        mPresenter.setViewAndModel(mView, new EarningRecordModel());
    }
}
