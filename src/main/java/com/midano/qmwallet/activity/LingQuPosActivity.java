/*
 * Hosts the POS-claim screen, wiring LingQuPosView, LingQuPosPresenter and LingQuPosModel in
 * initPresenters, which must have run before onCreate reads the view's root. Permission results go
 * to the view first and then to the base class, the reverse of LingQuActivity's order.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.LingQuPosModel;
import com.midano.qmwallet.mvp.presenter.LingQuPosPresenter;
import com.midano.qmwallet.mvp.view.LingQuPosView;

public class LingQuPosActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private LingQuPosView mView;

    private LingQuPosPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("领取POS机", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new LingQuPosView(this);
        mPresenter = new LingQuPosPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);

        // The model is attached last, after the view and the presenter reference each other.
        mPresenter.setViewAndModel(mView, new LingQuPosModel());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
