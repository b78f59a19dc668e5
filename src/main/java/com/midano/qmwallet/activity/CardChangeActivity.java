/*
 * Hosts the settlement-card change screen, built from a CardChangeView driven by a
 * CardChangePresenter and a CardChangeModel. mView is assigned only in initPresenters, so that
 * method must have run before super.onCreate returns, or setContentView would have no view.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;

import com.midano.qmwallet.mvp.model.CardChangeModel;
import com.midano.qmwallet.mvp.presenter.CardChangePresenter;
import com.midano.qmwallet.mvp.view.CardChangeView;

public class CardChangeActivity extends com.midano.qmwallet.mvp.base.BaseActivity {
    private CardChangeView mView;
    private CardChangePresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("通道更改结算卡", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new CardChangeView(this);
        mPresenter = new CardChangePresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new CardChangeModel());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are handed to the view, which handles the screens it started.
        mView.onActivityResult(requestCode, resultCode, data);
    }
}
