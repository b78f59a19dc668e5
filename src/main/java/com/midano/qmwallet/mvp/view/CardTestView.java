/*
 * Shows the logged-in merchant's manager name and ID card number on the "activity_card_ceping"
 * layout. initView binds the two text views by runtime resource name, then initData copies the
 * values from the global WholeConfig.mLoginBean. When no one is logged in, the merchant is missing
 * or a value is empty, that view keeps its layout text.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

public class CardTestView extends BaseView {

    private LayoutInflater mInflater;
    private View mView;
    private TextView mTv_Name, mIDNumber;

    public CardTestView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_card_ceping"), null);
        initView();
        initData();

        return mView;
    }

    private void initView() {
        mTv_Name = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "tv_name"));
        mIDNumber = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "idNumber"));

    }

    private void initData() {
        // Both the login bean and its merchant are checked before reading, so a logged-out session
        // sets nothing rather than dereferencing null.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getManagerName()))
                mTv_Name.setText(WholeConfig.mLoginBean.getMerchant().getManagerName());
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getIDCardNo()))
                mIDNumber.setText(WholeConfig.mLoginBean.getMerchant().getIDCardNo());
        }
    }
}
