/*
 * Shows one bill's transaction details from a JiaoYiDetailView that has no presenter.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.view.JiaoYiDetailView;

/**
 * 交易详情 of one bill (extras Trans, name, phone).
 */
public class JiaoYiDetailActivity extends BaseActivity {

    private JiaoYiDetailView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("交易详情", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new JiaoYiDetailView(this);
    }

    @Override
    public void onBackPressed() {
        // The view is told first, while the activity is still open; super then finishes the page
        // as usual.
        mView.onBackPressed();
        super.onBackPressed();
    }
}
