/*
 * Hosts CardResultView under the card-change title, and initPresenters must create the view before
 * onCreate reads its root view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.CardResultView;

public class CardResultActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private CardResultView mView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("通道更改结算卡", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new CardResultView(this);
    }
}
