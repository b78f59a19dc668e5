/*
 * An activity whose initPresenters is empty, so it builds no view, presenter or model.
 */
package com.midano.qmwallet.activity;

import com.midano.qmwallet.mvp.base.BaseActivity;

public class NewMposActivity extends BaseActivity {
    @Override
    protected void initPresenters() {
    }
}
