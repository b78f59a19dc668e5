/*
 * Binds a withdrawal account. The view shows the logged-in merchant's name, reads the account the
 * user types, and asks the presenter to bind it to the merchant number. When the presenter reports
 * success, the typed account is returned to the calling activity and this screen closes. The
 * layout and view ids are resolved by resource name through MResource.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.AlipayTiXianContract;
import com.midano.qmwallet.mvp.presenter.AlipayTiXianPresenter;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

/**
 * 支付宝提现 绑定支付宝
 */

public class AlipayTiXianView extends BaseView implements AlipayTiXianContract.View, View.OnClickListener {

    private AlipayTiXianPresenter mPresenter;
    private EditText mEditText;
    private TextView mUsername;
    /**
     * Null until initData finds a non-empty merchant number; while it is null, the bind button
     * does nothing.
     */
    private String mMerchantNo;// 商户编号
    private View mView;
    private LayoutInflater mInflater;

    public AlipayTiXianView(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setmPresenter(AlipayTiXianPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_alipay_tixian"),null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mEditText = (EditText) ViewHelper.findView(mView,MResource.getIdByName(mContext, "id", "edittext"));
        mUsername = (TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext, "id", "username"));
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn"),this);
    }

    private void initData() {
        // Without a login or a merchant, the name field is cleared and the merchant number stays
        // unset.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null){
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getName())){
                mUsername.setText(WholeConfig.mLoginBean.getMerchant().getName());
            }else {
                mUsername.setText("");
            }
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
                mMerchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            }
        }else {
            mUsername.setText("");
        }
    }

    @Override
    public void getBindingAlipaySuccess() {
        // Result code 1 and the data extra carry the trimmed account back to the caller before the
        // activity finishes. The field is read again at this point, and mContext must be an
        // Activity.
        Intent data = new Intent();
        data.putExtra("data",mEditText.getText().toString().trim());
        ((Activity)mContext).setResult(1,data);
        ((Activity)mContext).finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == MResource.getIdByName(mContext, "id", "btn")){
            // A blank or whitespace-only account shows a toast and stops before any request.
            if (TextUtils.isEmpty(mEditText.getText().toString().trim())){
                ToastUtils.showToast(mContext,"请输入您的支付宝账号");
                return;
            }
            // With no merchant number, the click is ignored without a message.
            if (!TextUtils.isEmpty(mMerchantNo)){
                mPresenter.getBindingAlipay(mMerchantNo,mEditText.getText().toString().trim());
            }
        }
    }
}
