/*
 * Shows the settings screen from a SettingView, SettingPresenter and SettingModel: initPresenters
 * builds and links the three, then onCreate installs the view's root layout and titles the bar
 * "设置" with no right-hand text.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.SettingModel;
import com.midano.qmwallet.mvp.presenter.SettingPresenter;
import com.midano.qmwallet.mvp.view.SettingView;

/**
 * 系统设置
 */

public class SettingActivity extends com.midano.qmwallet.mvp.base.BaseActivity{
    private SettingView mView;
    private SettingPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView is read right after super.onCreate, so initPresenters must already have run inside
        // it, or this line throws NullPointerException.
        setContentView(mView.obtainRootView());
        setTitle("设置","",true);
    }

    @Override
    protected void initPresenters() {
        mView = new SettingView(this);
        mPresenter = new SettingPresenter();
        mPresenter.setContext(this);
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new SettingModel());
    }
}
