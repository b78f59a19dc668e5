/*
 * Reuses the whole MyMerchantsActivity screen and only relabels its title view. The lookup has to
 * stay after super.onCreate, because the parent sets the layout that holds the title view.
 */
package com.midano.qmwallet.home;

import android.os.Bundle;
import android.widget.TextView;

import com.midano.qmwallet.utils.MResource;

/**
 * 会员管理: the merchants under this merchant in the same tabs and search as MyMerchantsActivity
 * (extra "merchantNo"). The merchant lists read their search filters through this class.
 */
public class MemberDetailsActivity extends MyMerchantsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(MResource.getIdByName(this, "id", "title"))).setText("会员管理");
    }
}
