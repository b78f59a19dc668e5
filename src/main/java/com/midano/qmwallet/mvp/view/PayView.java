/*
 * Payment screen. It shows a type label and an amount read from the hosting activity's intent, and
 * registers this view as the click listener for two payment option views. The layout and ids are
 * resolved by name through MResource. The context must be an Activity for the intent cast in
 * initData.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.PayContract;
import com.midano.qmwallet.mvp.presenter.PayPresenter;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

/**
 * @desc 支付
 */
public class  PayView extends BaseView implements PayContract.View,View.OnClickListener {
    private View mView;
    private PayPresenter mPresenter;
    private TextView mType,mMoney;
    private int mMoneyNum = 0;

    public void setPresenter(PayPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }
    public PayView(Context context) {
        super(context);
    }
    @Override
    public View obtainRootView() {
        // The layout id is resolved by name at runtime, not through R.
        mView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext,"layout","activity_pay1"), null);
        initView();
        initData();
        return mView;
    }
    private void initView() {
        mType = (TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","type"));
        mMoney = (TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","money"));
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","pl_zfb"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","pl_wx"),this);
    }

    private void initData() {
        String money = ((Activity) mContext).getIntent().getStringExtra("money");
        String type = ((Activity) mContext).getIntent().getStringExtra("type");
        if(!TextUtils.isEmpty(money)){
            // parseInt accepts only whole numbers, so "30" shows as "¥30元", while "12.50" throws
            // NumberFormatException. With no amount, the value stays 0.
            mMoneyNum = Integer.parseInt(money);
        }
        // A null or empty type is shown as an empty label.
        if(TextUtils.isEmpty(type)){
            type = "";
        }
        mType.setText(type);
        mMoney.setText("\u00a5" + mMoneyNum + "元");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == MResource.getIdByName(mContext,"id","pl_zfb")){

        }else if (id == MResource.getIdByName(mContext,"id","pl_wx")){

        }
    }
}
