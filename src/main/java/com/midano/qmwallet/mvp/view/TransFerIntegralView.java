/*
 * Builds the points-transfer form. It inflates the layout, shows the transfer charge from
 * WholeConfig.Integralcharge, and on the transfer button checks that the phone number and amount
 * are filled in. It then hands the merchant number, the trimmed amount and the trimmed phone
 * number to the presenter, which must have been set through setmPresenter first.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.TransFerIntegralContract;
import com.midano.qmwallet.mvp.presenter.TransFerIntegralPresenter;
import com.midano.qmwallet.utils.ViewHelper;

public class TransFerIntegralView extends BaseView implements TransFerIntegralContract.View ,View.OnClickListener{
    private TransFerIntegralPresenter mPresenter;

    /**
     * Java runs field initializers after super(context) returns, so this uses whatever mContext
     * BaseView has set.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private View mView;
    private EditText mPhoneNo;//对方手机号码
    private EditText mIntegral;//转账积分
    private TextView mIntegralRate;//手续费

    public TransFerIntegralView(Context context) {
        super(context);
    }

    public void setmPresenter(TransFerIntegralPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public View obtainRootView() {
        // The layout must exist before initView finds its children, and initView before initData
        // writes to the charge label.
        mView = mInflater.inflate(R.layout.activity_transfer_intergral, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mPhoneNo = (EditText) ViewHelper.findView(mView, R.id.et_phone);
        mIntegral = (EditText) ViewHelper.findView(mView, R.id.et_integral);
        mIntegralRate = (TextView) ViewHelper.findView(mView, R.id.integral_rate);
        ViewHelper.setOnClickListener(mView, R.id.btn_transfer, this);

    }

    private void initData() {
        // With no configured charge the label keeps its layout text.
        if(!TextUtils.isEmpty(WholeConfig.Integralcharge)){
            mIntegralRate.setText("积分转让会收取"+WholeConfig.Integralcharge+"的手续费");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_transfer){
            // Phone is checked before amount; the first empty field shows a toast and stops. The
            // amount is not parsed or range-checked here.
            if (TextUtils.isEmpty(mPhoneNo.getText().toString().trim())){
                ToastUtils.showToast(mContext,"请输入对方手机号码");
                return;
            }
            if (TextUtils.isEmpty(mIntegral.getText().toString().trim())){
                ToastUtils.showToast(mContext,"请输入转账数量");
                return;
            }
            // Without a logged-in merchant number the tap does nothing and shows no message.
            if(WholeConfig.mLoginBean!=null&&WholeConfig.mLoginBean.getMerchant()!=null&&!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
                mPresenter.transferIntegral(WholeConfig.mLoginBean.getMerchant().getMerchantNo(),mIntegral.getText().toString().trim(),mPhoneNo.getText().toString().trim());
            }
        }

    }
}
