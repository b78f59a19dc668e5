/*
 * Shows the points-detail screen from SignIntergralDetailView, SignIntergralDetailPresenter and
 * SignIntergralDetailModel, linked in initPresenters. onCreate installs the view, titles it
 * "积分明细", and turns the right-hand icon into a funnel button.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;
import android.view.View;

import com.midano.qmwallet.R;
import com.midano.qmwallet.mvp.model.SignIntergralDetailModel;
import com.midano.qmwallet.mvp.presenter.SignIntergralDetailPresenter;
import com.midano.qmwallet.mvp.view.SignIntergralDetailView;

/**
 * 签到记录详情
 */

public class SignIntergralDetailActivity extends com.midano.qmwallet.mvp.base.BaseActivity{
    private SignIntergralDetailView mView;
    private SignIntergralDetailPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("积分明细","",true);
        // The right icon is shown and given the icon_funnel drawable here, and a tap on it calls
        // the view's RightClick.
        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setImageResource(R.drawable.icon_funnel);
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.RightClick();
            }
        });
    }

    @Override
    protected void initPresenters() {
        // This view takes the activity twice through its two-argument constructor, unlike the
        // single-argument views on the other screens.
        mView = new SignIntergralDetailView(this,this);
        mPresenter = new SignIntergralDetailPresenter();
        mPresenter.setContext(this);
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new SignIntergralDetailModel());
    }
}
