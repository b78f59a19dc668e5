package com.midano.qmwallet.trans;

import com.midano.qmwallet.activity.MyBillActivity;

/**
 * 对账平台: the merchant's bills, shown by the bill screen.
 */
public class TransActivity extends MyBillActivity {
}
