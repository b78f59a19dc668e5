/*
 * Hosts CardTestView with no presenter, and initPresenters must create the view before onCreate
 * reads its root view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.CardTestView;

public class CardTestActivivty extends com.midano.qmwallet.mvp.base.BaseActivity {

    private CardTestView mView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("卡医生", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new CardTestView(this);
    }
}
