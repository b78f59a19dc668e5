/*
 * Shows the second instalment step through a view, a presenter and a model. initPresenters builds
 * them and links them both ways. onCreate relies on it having run inside super.onCreate, since
 * mView is set nowhere else.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.FenQiTwoModel;
import com.midano.qmwallet.mvp.presenter.FenQiTwoPresenter;
import com.midano.qmwallet.mvp.view.FenQiTwoView;

/**
 * 分期付款 (second step): shows the fee and instalments of the chosen channel and places the order
 * (extras "money", "rate", "extra_money", "number", "data", "itemStr").
 */
public class FenQiTwoActivity extends com.midano.qmwallet.mvp.base.BaseActivity {
    private FenQiTwoView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("分期付款", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new FenQiTwoView(this);
        FenQiTwoPresenter presenter = new FenQiTwoPresenter();
        presenter.setContext(this);
        // The view holds the presenter, and the presenter then holds the view and a fresh model.
        mView.setPresenter(presenter);
        presenter.setViewAndModel(mView, new FenQiTwoModel());
    }
}
