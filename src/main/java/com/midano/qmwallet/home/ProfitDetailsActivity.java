package com.midano.qmwallet.home;

import com.midano.qmwallet.activity.MoreFenRunActivity;

/**
 * 分润明细: the profit-share details of every type (no "flag" extra).
 */
public class ProfitDetailsActivity extends MoreFenRunActivity {
}
