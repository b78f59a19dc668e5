/*
 * Shows the order-confirmation screen for goods chosen on another screen, and leaves all of its
 * work to GetJiFenJingLingView. That view is linked to an MposXiaDanPresenter backed by a new
 * MposXiaDanModel. initPresenters builds the view, onCreate makes its root the content, and
 * activity results go straight to the view.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;

import com.midano.qmwallet.mvp.model.MposXiaDanModel;
import com.midano.qmwallet.mvp.presenter.MposXiaDanPresenter;
import com.midano.qmwallet.mvp.view.GetJiFenJingLingView;

/**
 * 精灵充值入口: order the goods chosen on the points-goods screen (extras icon, productName,
 * productMoney, goodsId, type).
 */
public class GetJiFenJingLingActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private GetJiFenJingLingView mView;
    private MposXiaDanPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView is read right after super.onCreate, so this relies on the base class having called
        // initPresenters by then.
        setContentView(mView.obtainRootView());
        setTitle("确认订单", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new GetJiFenJingLingView(this);
        mPresenter = new MposXiaDanPresenter();
        mPresenter.setContext(this);
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new MposXiaDanModel());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mView.onActivityResult(requestCode, resultCode, data);
    }
}
