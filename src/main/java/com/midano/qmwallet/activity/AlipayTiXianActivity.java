/*
 * Screen for binding an Alipay account. It wires AlipayTiXianView, AlipayTiXianPresenter and
 * AlipayTiXianModel together and shows the view's root layout with a return button.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.AlipayTiXianModel;
import com.midano.qmwallet.mvp.presenter.AlipayTiXianPresenter;
import com.midano.qmwallet.mvp.view.AlipayTiXianView;

public class AlipayTiXianActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private AlipayTiXianView mView;
    private AlipayTiXianPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("绑定支付宝", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new AlipayTiXianView(this);
        mPresenter = new AlipayTiXianPresenter();
        mPresenter.setContext(this);
        // The presenter is linked into the view before the view and model are handed to the
        // presenter.
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new AlipayTiXianModel());
    }
}
