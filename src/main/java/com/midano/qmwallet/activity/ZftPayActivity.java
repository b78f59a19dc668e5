/*
 * Shows the device-connection screen from ZftPayView, ZftPayPresenter and ZftPayModel, linked in
 * initPresenters. The "搜索" right label triggers the view's rightClick, and the activity's resume
 * and stop events are relayed to the view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;
import android.view.View;

import com.midano.qmwallet.mvp.model.ZftPayModel;
import com.midano.qmwallet.mvp.presenter.ZftPayPresenter;
import com.midano.qmwallet.mvp.view.ZftPayView;

/**
 * 设备连接
 */

public class ZftPayActivity extends com.midano.qmwallet.mvp.base.BaseActivity{
    private ZftPayView mView;
    private ZftPayPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("设备连接","搜索",true);
        mRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.rightClick();
            }
        });
    }

    /**
     * The view gets onResume after the base class resumes, each time the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }

    /**
     * onStop is relayed after the base class stops, so the view learns the screen is no longer
     * visible. This pairs with the onResume call above.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mView.onStop();
    }

    @Override
    protected void initPresenters() {
        mView = new ZftPayView(ZftPayActivity.this);
        mPresenter = new ZftPayPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new ZftPayModel());
    }
}
