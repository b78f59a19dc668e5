/*
 * Shows the profit-share balance pages through a view and a presenter built in initPresenters,
 * which must have run inside super.onCreate. The activity only does the wiring: the right-title
 * click and activity results are both forwarded to the view.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midano.qmwallet.mvp.model.FenRunYueModel;
import com.midano.qmwallet.mvp.presenter.FenRunYuePresenter;
import com.midano.qmwallet.mvp.view.FenRunYueView;

/**
 * 我的分润: balance pages; the right title opens the profit-share screen.
 */
public class FenRunYueActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private FenRunYueView mView;
    private FenRunYuePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("我的分润", "分润明细", true);
        // Set after setTitle has been given the right-title text. The view decides what the click
        // does.
        mRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.rightClick();
            }
        });
    }

    @Override
    protected void initPresenters() {
        mView = new FenRunYueView(this);
        mPresenter = new FenRunYuePresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        // setData must run before obtainRootView: the pager takes this activity's fragment manager.
        mView.setData(this);
        mPresenter.setViewAndModel(mView, new FenRunYueModel());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base handling, with every request and result code, so the view must
        // filter them itself.
        mView.onActivityResult(requestCode, resultCode, data);
    }
}
