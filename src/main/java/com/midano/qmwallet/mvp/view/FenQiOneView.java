/*
 * Shows a single-button screen whose click runs kuaijiePay. kuaijiePay checks first for a login
 * and then for the merchant's check state, and only then opens ChoosePayTypeActivity with type
 * "FQ". Each check that fails hands off to a CommonUtils helper and returns.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.midano.qmwallet.activity.ChoosePayTypeActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

public class FenQiOneView extends BaseView implements View.OnClickListener{
    private LayoutInflater mInflater;
    private View mView;

    public FenQiOneView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext,"layout","activity_fenqione"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {

        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn"), this);

    }

    private void initData() {

    }

    private void kuaijiePay(){
        // With no login bean, CommonUtils.checkLogin handles the user and nothing else runs.
        if (WholeConfig.mLoginBean == null){
            CommonUtils.checkLogin(mContext);//检查用户登录信息
            return;
        }

        // A merchant whose check state is not 2 goes to checkRealNanmeState. A login bean with a
        // null merchant skips this check and goes straight on.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2){
            CommonUtils.checkRealNanmeState(mContext);
            return;
        }
        mContext.startActivity(new Intent(mContext, ChoosePayTypeActivity.class).putExtra("type","FQ"));


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The id is resolved by name on each click, with the same lookup that registered the
        // listener.
        if (id == MResource.getIdByName(mContext, "id", "btn")) {
            kuaijiePay();

        }
    }
}
