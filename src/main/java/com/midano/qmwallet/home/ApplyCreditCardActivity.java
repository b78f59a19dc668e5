/*
 * Puts url, title and type into its own intent before super.onCreate runs, so the extras are
 * already there when RWebActivity's onCreate executes.
 */
package com.midano.qmwallet.home;

import android.os.Bundle;

import com.midano.qmwallet.share.RWebActivity;
import com.midano.qmwallet.utils.MResource;

/**
 * 申请信用卡: the credit card application page on the app's server.
 */
public class ApplyCreditCardActivity extends RWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getString(MResource.getIdByName(this, "string", "url")) + "page/creditcard.html")
                .putExtra("title", "申请信用卡").putExtra("type", 2);
        super.onCreate(savedInstanceState);
    }
}
