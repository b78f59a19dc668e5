package com.midano.qmwallet.home;

import com.midano.qmwallet.activity.ScanPayActivity;

/**
 * 扫码支付: choose the pay type of a scan payment.
 */
public class PayTypeActivity extends ScanPayActivity {
}
