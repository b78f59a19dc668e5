/*
 * Shows the login screen and sets no title here. initPresenters gives the presenter this activity
 * as context, gives the presenter to the view, and finally gives the view and a new LoginModel to
 * the presenter.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.LoginModel;
import com.midano.qmwallet.mvp.presenter.LoginPresenter;
import com.midano.qmwallet.mvp.view.LoginView;

/**
 * 登录：界面和请求在 LoginView / LoginPresenter / LoginModel 里
 */
public class LoginActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private LoginView mView;
    private LoginPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
    }

    @Override
    protected void initPresenters() {
        mView = new LoginView(this);
        mPresenter = new LoginPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new LoginModel());
    }
}
