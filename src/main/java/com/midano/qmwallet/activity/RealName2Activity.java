/*
 * Runs the real-name check as steps inside RealName2View. The activity passes the view every
 * callback it needs: clicks on the return button, the back key, activity and permission results,
 * and the saved-state bundle.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midano.qmwallet.mvp.model.RealName2Model;
import com.midano.qmwallet.mvp.presenter.RealName2Presenter;
import com.midano.qmwallet.mvp.view.RealName2View;
import com.midano.qmwallet.utils.MResource;

/**
 * 实名认证：拍身份证正反面、银行卡、手持照（RealName2View）
 */
public class RealName2Activity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private RealName2View mView;
    private RealName2Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("实名认证", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new RealName2View(this);
        mPresenter = new RealName2Presenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new RealName2Model());
    }

    /**
     * The return button and the back key go back one step; on the first step the view closes
     * the page.
     */
    @Override
    public void onClick(View view) {
        // The id is looked up by name at click time; clicks on any other view keep the base
        // behaviour.
        if (view.getId() == MResource.getIdByName(this, "id", "left_return")) {
            mView.sureReturn();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the back key closes the page only when the view decides to.
        mView.sureReturn();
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view adds its own state to the bundle so it can be put back after the activity is
        // recreated.
        mView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs only when there is a saved bundle, and after onStart, so the view restores
        // over what it built in onCreate.
        mView.onRestoreInstanceState(savedInstanceState);
    }
}
