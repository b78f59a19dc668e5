/*
 * Inflates the activity_daily_redbag layout and returns it as the root view, without binding any
 * views or listeners.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.midano.qmwallet.R;
import com.midano.qmwallet.mvp.base.BaseView;

/**
 * 积分排行
 */
public class PointsRankingView extends BaseView {
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private View mView;
    public PointsRankingView(Context context) {
        super(context);
    }

    @Override
    public View obtainRootView() {
        // initView and initData run after inflation but bind nothing, so the layout shows only its
        // static content.
        mView = mInflater.inflate(R.layout.activity_daily_redbag,null);
        initView();
        initData();
        return mView;
    }

    private void initView() {

    }

    private void initData() {

    }
}
