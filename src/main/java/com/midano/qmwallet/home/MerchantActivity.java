/*
 * Adds the title extra to the incoming intent before super.onCreate runs, so the web screen finds
 * it next to the caller's url.
 */
package com.midano.qmwallet.home;

import android.os.Bundle;

import com.midano.qmwallet.share.RWebActivity;

/**
 * The business merchant's page at its payment code address (extra "url").
 */
public class MerchantActivity extends RWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "收款码");
        super.onCreate(savedInstanceState);
    }
}
