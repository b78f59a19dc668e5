/*
 * Hosts a web page in HttpsWebView under a title bar whose centre text starts empty and whose
 * right-hand text opens the points exchange. The view is given the title TextView so it can change
 * the title later, and it is told when the activity is destroyed.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;
import android.view.View;

import com.midano.qmwallet.mvp.model.HttpsWebModel;
import com.midano.qmwallet.mvp.presenter.HttpsWebPresenter;
import com.midano.qmwallet.mvp.view.HttpsWebView;

/**
 * 积分商城网页 (extra "url")：标题随网页标题变化，右上角兑换积分
 */
public class HttpsWebActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private HttpsWebView mView;
    private HttpsWebPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("", "兑换积分", true);
        // Clicks on the right title come back to this activity's onClick, which passes them on to
        // the view.
        mRightTitle.setOnClickListener(this);
        mView.setTextView(mTitle);
    }

    @Override
    protected void initPresenters() {
        mView = new HttpsWebView(this);
        mPresenter = new HttpsWebPresenter();
        mPresenter.setContext(this);
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new HttpsWebModel());
    }

    @Override
    public void onClick(View view) {
        if (view == mRightTitle) {
            mView.RightClick();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onDestroy() {
        mView.onDestroy();
        super.onDestroy();
    }
}
