/*
 * Value-added services screen that wires AddServiceView, AddServicePresenter and AddServiceModel
 * together and shows the view's root layout under a fixed title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.AddServiceModel;
import com.midano.qmwallet.mvp.presenter.AddServicePresenter;
import com.midano.qmwallet.mvp.view.AddServiceView;

public class AddServiceActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private AddServiceView mView;
    private AddServicePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("增值服务", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new AddServiceView(this);
        mPresenter = new AddServicePresenter();
        mPresenter.setContext(this);
        // The view learns its presenter before the presenter is given the view and a fresh model.
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new AddServiceModel());

    }
}
