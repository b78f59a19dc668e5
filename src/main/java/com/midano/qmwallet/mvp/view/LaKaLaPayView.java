/*
 * Starts a merchant onboarding request. On load it asks the presenter for the merchant's status,
 * and when the presenter reports success through getMechantStatusOk it builds an application from
 * the logged-in merchant and bank data in WholeConfig. The application is serialised to JSON,
 * encrypted with a key and IV read from string resources, and signed with an uppercase MD5 over a
 * parameter string. It is then handed back to the presenter with the target address from
 * resources. setPresenter must be called before obtainRootView, because initData calls mPresenter
 * directly.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.midano.qmwallet.bean.LklJinJianOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.LaKaLaPayContract;
import com.midano.qmwallet.mvp.presenter.LaKaLaPayPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LaKaLaPayView extends BaseView implements LaKaLaPayContract.View {

    private LaKaLaPayPresenter mPresenter;
    private View mView;
    private Gson mGson = new Gson();

    private LayoutInflater mInflater = LayoutInflater.from(mContext);

    public LaKaLaPayView(Context context) {
        super(context);
    }

    public void setPresenter(LaKaLaPayPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_lakala_pay"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
    }

    private void initData() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
            String merchant_no = "";
            if (!TextUtils.isEmpty(merchantBean.getMerchantNo())) {
                merchant_no = merchantBean.getMerchantNo();
            }

            if (!TextUtils.isEmpty(merchant_no)) {
                // The status query is sent only when a merchant number exists. With no login or an
                // empty number, this view starts no request at all.
                StatusOnBean bean = new StatusOnBean(merchant_no, "3000");
                mPresenter.getMechantStatus(bean);
            }
        }
    }

    @Override
    public void getMechantStatusOk() {
        // applyNo is the 7-character random string, the phone number and the current time joined
        // together, then uppercased. If any of the three is empty, applyNo stays the empty string.
        String requestID = CommonUtils.createRandomStr(false, 7);

        String currentTime = CommonUtils.getSystemTime();

        String applyNo = "";
        String moreThanName = "";
        String bankMobileNo = "";
        String applyDate = "";
        String callBackUrl = "com.newland.tocashierdemo.action";
        String account_name = "";
        String account_no = "";
        String clearing_bank_no = "";
        String idcard = "";

        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
                String phoneNumber = merchantBean.getPhoneNumber();

                if (!TextUtils.isEmpty(requestID) && !TextUtils.isEmpty(currentTime) && !TextUtils.isEmpty(phoneNumber)) {
                    applyNo = requestID + phoneNumber + currentTime;
                }
                applyNo = applyNo.toUpperCase();

                if (!TextUtils.isEmpty(merchantBean.getName())) {
                    account_name = merchantBean.getName();
                    // The same name-plus-suffix value fills three fields of the request.
                    moreThanName = account_name+"商超";
                }

                if (!TextUtils.isEmpty(merchantBean.getPhoneNumber())) {
                    bankMobileNo = merchantBean.getPhoneNumber();
                }

                if (!TextUtils.isEmpty(merchantBean.getIDCardNo())) {
                    idcard = merchantBean.getIDCardNo();
                }
            }


            if (WholeConfig.mLoginBean.getBankInfo() != null) {
                LoginOutBean.BankInfoBean bankInfo = WholeConfig.mLoginBean.getBankInfo();
                if (!TextUtils.isEmpty(bankInfo.getCardNo())) {
                    account_no = bankInfo.getCardNo();
                }

                if (!TextUtils.isEmpty(bankInfo.getCardNo())) {
                    // The branch code is taken only when a card number exists. An empty card
                    // number therefore leaves both account_no and clearing_bank_no empty.
                    clearing_bank_no = bankInfo.getBranchBankCode();
                }
            }
        }

        // applyDate is 14 digits running from year to second, in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

        if (!TextUtils.isEmpty(formatter.format(new Date()))) {
            applyDate = formatter.format(new Date());
        }

        try {
            LklJinJianOnBean bean = new LklJinJianOnBean(applyNo, account_name, bankMobileNo, applyDate, callBackUrl,
                    moreThanName, moreThanName, moreThanName, account_name, idcard,
                    account_no, clearing_bank_no, account_name,
                    idcard, "http%3a%2f%2fpay.example%3a8070%2fapi%2fcallback%2flkl_register","");
            String data = mGson.toJson(bean);
            // Spaces and newlines are removed from the whole JSON before encryption, including
            // those inside values such as names. The encrypted payload and the signature therefore
            // cover the compacted text.
            data = data.replaceAll(" ", "");
            data = data.replaceAll("\n", "");

            try {
                String AES_KEY = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "lakala_aes_key"));
                String IV = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "lakala_aes_iv"));
                if (!TextUtils.isEmpty(data)) {
                    data = CommonUtils.encrypt128(data, AES_KEY, IV);
                }

                // The signed string puts the encrypted data in place of "@" and appends the key
                // and IV. The signature is the uppercase MD5 of that string, and only sign and
                // data are passed on.
                String params = "agentNo=YOUR_AGENT_NO&params=@&service=LklMPos&ver=1.0&key=" + AES_KEY + IV;
                params = params.replace("@", data);
                String sign = CommonUtils.md5(params);
                sign = sign.toUpperCase();
                String jinjian = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "lakala_jinjian"));
                mPresenter.jinJian(jinjian, sign, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
