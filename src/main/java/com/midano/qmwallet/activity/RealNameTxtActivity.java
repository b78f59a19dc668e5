/*
 * Shows the text part of the real-name check in RealNameTxtView, wired to RealNameTxtPresenter and
 * RealNameTxtModel. The activity keeps no state of its own. It only sets a fixed title and hands
 * activity results and permission results to the view.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;

import com.midano.qmwallet.mvp.model.RealNameTxtModel;
import com.midano.qmwallet.mvp.presenter.RealNameTxtPresenter;
import com.midano.qmwallet.mvp.view.RealNameTxtView;

/**
 * 实名认证--文字提交页面. Extra "type": 1 shows the data, 2 lets the user edit and submit it.
 */
public class RealNameTxtActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private RealNameTxtView mView;
    private RealNameTxtPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        // The title is the same for showing and for editing; the type extra is not read here.
        setTitle("实名认证", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new RealNameTxtView(this);
        mPresenter = new RealNameTxtPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new RealNameTxtModel());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, so anything the base class does with the result happens before the
        // view sees it.
        mView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
