/*
 * Shows the share screen built from Share2View, Share2Presenter and Share2Model. initPresenters
 * creates and cross-links them: the view holds the presenter, and the presenter holds the view and
 * a new model. onCreate then installs the view's root layout and titles the bar "分享" with a
 * right-hand "下一步" label.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;
import android.view.View;

import com.midano.qmwallet.mvp.model.Share2Model;
import com.midano.qmwallet.mvp.presenter.Share2Presenter;
import com.midano.qmwallet.mvp.view.Share2View;

/**
 * 分享
 */

public class ShareActivity extends com.midano.qmwallet.mvp.base.BaseActivity{
    private Share2View mView;
    private Share2Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("分享","下一步",true);
        // A tap on the inherited right-title label is handed to the view's rightClick, so the view
        // decides what the next step does.
        mRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.rightClick();
            }
        });
    }

    @Override
    protected void initPresenters() {
        mView = new Share2View(this);
        mPresenter = new Share2Presenter();
        mPresenter.setContext(this);
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new Share2Model());
    }
}
