package com.midano.qmwallet.friends.activity;

import com.midano.qmwallet.activity.HuiYuanActivity;

/**
 * 我的朋友, opened from the share screens (extras "ID" and "Permissions" of the merchant). The
 * people a merchant has invited are its members, which HuiYuanActivity already lists for the
 * logged-in merchant, so this screen is that one.
 */
public class MainActivity extends HuiYuanActivity {
}
