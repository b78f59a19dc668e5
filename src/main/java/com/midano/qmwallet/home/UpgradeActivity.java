package com.midano.qmwallet.home;

/**
 * 我要升级 from the home tab: the same screen as activity.UpgradeActivity (extras "merchantNo", "Level").
 */
public class UpgradeActivity extends com.midano.qmwallet.activity.UpgradeActivity {
}
