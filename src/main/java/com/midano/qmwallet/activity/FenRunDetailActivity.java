/*
 * Shows one day's profit-share details through a view, a presenter and a model built in
 * initPresenters. onCreate relies on initPresenters having run inside super.onCreate. This class
 * reads none of the extras itself.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.FenRunDetailModel;
import com.midano.qmwallet.mvp.presenter.FenRunDetailPresenter;
import com.midano.qmwallet.mvp.view.FenRunDetailView;

/**
 * 分润明细 of one day (extras time, Source, MerchantType, Type).
 */
public class FenRunDetailActivity extends BaseActivity {

    private FenRunDetailView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("分润明细", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new FenRunDetailView(this);
        FenRunDetailPresenter presenter = new FenRunDetailPresenter();
        // The presenter gets its context before it is linked to the view and a new model.
        presenter.setContext(this);
        mView.setPresenter(presenter);
        presenter.setViewAndModel(mView, new FenRunDetailModel());
    }
}
