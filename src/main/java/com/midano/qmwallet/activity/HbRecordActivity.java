/*
 * Shows one red-packet list from an HbRecordView linked to an HbRecordPresenter and an
 * HbRecordModel. They are wired in the same order as on the other MVP screens: context first, then
 * the view's presenter, then the presenter's view and model. This activity does not read the
 * intent extras itself.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.HbRecordModel;
import com.midano.qmwallet.mvp.presenter.HbRecordPresenter;
import com.midano.qmwallet.mvp.view.HbRecordView;

/**
 * 红包记录: one red-packet list (extras "list" and "type").
 */
public class HbRecordActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private HbRecordView mView;
    private HbRecordPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("红包记录", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new HbRecordView(this);
        mPresenter = new HbRecordPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new HbRecordModel());
    }
}
