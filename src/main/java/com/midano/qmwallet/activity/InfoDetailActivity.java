/*
 * Shows one message's details. InfoDetailView builds everything and is the only thing this
 * activity creates, with no presenter or model, and the extra named in the class comment is not
 * read here.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.InfoDetailView;

/**
 * 消息详情. Needs the extra "infoBean" (MessageOutBean.SmsPushDetailBean).
 */
public class InfoDetailActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private InfoDetailView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("消息详情", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new InfoDetailView(this);
    }
}
