/*
 * Shows the points rules page: it builds an IntegralRuleView with no presenter or model and shows
 * its root under a fixed title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.IntegralRuleView;

/**
 * 积分规则
 */

public class IntegralRuleActivity extends com.midano.qmwallet.mvp.base.BaseActivity {
    private IntegralRuleView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("积分规则", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new IntegralRuleView(this);
    }
}
