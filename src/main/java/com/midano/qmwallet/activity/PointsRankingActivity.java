/*
 * Activity for the points ranking. It builds no view or presenter, and its onCreate only calls the
 * base class, setting no content view or title here.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;

/**
 * 积分排行榜
 */
public class PointsRankingActivity extends BaseActivity {
    @Override
    protected void initPresenters() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
