/*
 * Reuses the application form. When pagetype is missing, the screen is read-only: pagetype is set
 * to an empty string before the form builds, and the submit button is disabled afterwards. A
 * pagetype that is given passes through unchanged.
 */
package com.midano.qmwallet.home.view;

import android.os.Bundle;

import com.midano.qmwallet.home.MerchantApplyFormActivity;
import com.midano.qmwallet.utils.MResource;

/**
 * The business merchant's application form filled back with what was sent. With pagetype "1"
 * (not verified, failed) it can be sent again; without it (under review, blacklisted) it is only
 * shown.
 */
public class MerchantEchoActivity extends MerchantApplyFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The null check must come before super.onCreate, because the extra is replaced with ""
        // below and would then no longer be null.
        boolean readOnly = getIntent().getStringExtra("pagetype") == null;
        if (readOnly) {
            // The form fills itself back for any pagetype but "0".
            getIntent().putExtra("pagetype", "");
        }
        super.onCreate(savedInstanceState);
        if (readOnly) {
            findViewById(MResource.getIdByName(this, "id", "submit")).setEnabled(false);
        }
    }
}
