/*
 * Shows the guide pages, which all live in GuideView; the activity only builds that view and sets
 * its root as content, with no title and no presenter.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.GuideView;

/**
 * The launcher: the three guide pages, whose last button opens FirstActivity.
 */
public class GuideActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private GuideView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
    }

    @Override
    protected void initPresenters() {
        mView = new GuideView(this);
    }
}
