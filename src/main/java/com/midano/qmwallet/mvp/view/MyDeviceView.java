/*
 * Shows device counts. It inflates the layout, finds three count labels and, when a logged-in
 * merchant number exists, asks the presenter to load the counts. TouchManagerSucess then writes
 * the three values, with "0" in place of any missing value. setmPresenter must run before
 * obtainRootView, since initData uses mPresenter.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.MyDeviceContract;
import com.midano.qmwallet.mvp.presenter.MyDevicePresenter;
import com.midano.qmwallet.utils.ViewHelper;

/**
 * 我的设备
 */
public class MyDeviceView extends BaseView implements MyDeviceContract.View {
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private View mView;
    private MyDevicePresenter mPresenter;
    private TextView mTotalCount,mActivatedCount,mAwitActivatedCout;
    public void setmPresenter(MyDevicePresenter mPresenter) {
        this.mPresenter = mPresenter;
    }
    public MyDeviceView(Context context) {
        super(context);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_my_device, null);
        initView();
        initData();
        return mView;
    }
    private void initView() {
        mTotalCount = (TextView) ViewHelper.findView(mView, R.id.total_count);
        mActivatedCount = (TextView) ViewHelper.findView(mView, R.id.atived_count);
        mAwitActivatedCout = (TextView) ViewHelper.findView(mView, R.id.no_active_count);
    }

    private void initData() {
        // Checks each link of the chain, so that with no login, no merchant or an empty merchant
        // number no request is made and the labels keep their layout text.
        if(WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
            mPresenter.TouchManager(WholeConfig.mLoginBean.getMerchant().getMerchantNo());
        }
    }

    @Override
    public void TouchManagerSucess(String totalCount,String activatedCount,String awitActivatedCout) {
        if(!TextUtils.isEmpty(totalCount)){
            mTotalCount.setText(totalCount);
        }else {
            mTotalCount.setText("0");
        }
        if(!TextUtils.isEmpty(activatedCount)){
            mActivatedCount.setText(activatedCount);
        }else {
            mActivatedCount.setText("0");
        }
        if(!TextUtils.isEmpty(awitActivatedCout)){
            mAwitActivatedCout.setText(awitActivatedCout);
        }else {
            mAwitActivatedCout.setText("0");
        }
    }
}
