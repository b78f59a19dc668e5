/*
 * Lets the user upload a payment QR code through UpEwmView, UpEwmPresenter and UpEwmModel. The
 * view gets this activity through setData after it has its presenter and before the presenter gets
 * the view. The view also receives activity and permission results.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;

import com.midano.qmwallet.mvp.model.UpEwmModel;
import com.midano.qmwallet.mvp.presenter.UpEwmPresenter;
import com.midano.qmwallet.mvp.view.UpEwmView;

/**
 * 上传收款二维码
 */
public class UpEwmActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private UpEwmView mView;
    private UpEwmPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("上传收款码", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new UpEwmView(this);
        mPresenter = new UpEwmPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        // This comes before setViewAndModel, so the view already holds both the activity and the
        // presenter when the presenter first gets it.
        mView.setData(this);
        mPresenter.setViewAndModel(mView, new UpEwmModel());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
