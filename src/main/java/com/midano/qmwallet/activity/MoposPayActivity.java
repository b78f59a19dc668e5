/*
 * Shows a payment screen built by a MoposPayView alone, with no presenter or model. The title
 * comes from the "home_LkL" string resource.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.view.MoposPayView;
import com.midano.qmwallet.utils.MResource;

public class MoposPayActivity extends BaseActivity {
    private MoposPayView mView;

    @Override
    protected void initPresenters() {
        mView=new MoposPayView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        // The string id is resolved at runtime from its type and name rather than from R.
        String payNa=getResources().getString(MResource.getIdByName(this, "string", "home_LkL"));
        setTitle(payNa,"",true);
    }
}
