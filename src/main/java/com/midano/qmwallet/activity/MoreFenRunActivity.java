/*
 * Shows profit-sharing details using only a MoreFenRunView, which is created in initPresenters and
 * has no presenter or model.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.view.MoreFenRunView;

public class MoreFenRunActivity extends BaseActivity {

    private MoreFenRunView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setData receives the activity before the view's root is attached as content.
        mView.setData(this);
        setContentView(mView.obtainRootView());
        setTitle("分润明细", "", true);

    }

    @Override
    protected void initPresenters() {

        mView = new MoreFenRunView(MoreFenRunActivity.this);

    }


}
