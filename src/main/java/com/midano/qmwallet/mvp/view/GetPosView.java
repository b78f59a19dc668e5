/*
 * Builds the screen inflated from activity_getpos and wires its btn_getpos button so that a tap
 * opens LingQuPosActivity: obtainRootView inflates the layout, registers this object as the click
 * listener, and returns the root.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.LingQuPosActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.ViewHelper;

public class GetPosView extends BaseView implements View.OnClickListener {


    private LayoutInflater mInflater;

    private View mView;

    public GetPosView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        // Inflated with a null parent, so the root's XML layout params are not applied until a
        // host adds the view.
        mView = mInflater.inflate(R.layout.activity_getpos, null);
        initView();
        initData();

        return mView;
    }

    /**
     * 初始化View
     */
    private void initView() {

        ViewHelper.setOnClickListener(mView, R.id.btn_getpos, this);

    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_getpos:
                // Started from mContext, so the new screen belongs to whatever context built this
                // view.
                mContext.startActivity(new Intent(mContext, LingQuPosActivity.class));
                break;
        }
    }
}
