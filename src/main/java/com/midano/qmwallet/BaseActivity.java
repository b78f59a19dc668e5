package com.midano.qmwallet;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the older screens (home, mine): a plain FragmentActivity, each screen sets its own
 * layout and title bar.
 */
public class BaseActivity extends FragmentActivity {
}
