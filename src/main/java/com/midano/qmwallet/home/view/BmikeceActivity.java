package com.midano.qmwallet.home.view;

import com.midano.qmwallet.activity.FenRunActivity;

/**
 * 分润中心: the profit-share screen.
 */
public class BmikeceActivity extends FenRunActivity {
}
