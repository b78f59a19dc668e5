/*
 * Drives the add-card screen by sending each request through the inherited model with an anonymous
 * HttpCallback. Every method except getCardDetail shows the view's loading indicator first, and
 * both of its callbacks hide it before doing anything else. A model failure becomes a toast of its
 * error text. Replies are parsed either with the shared Gson into bean classes or field by field
 * with JSONObject. getBankInfo, checkCode and addCard treat nResul == 1 as success, while
 * checkBindCard and getCardDetail do not look at the result code.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.AddCardOnBean;
import com.midano.qmwallet.bean.BankInfo;
import com.midano.qmwallet.bean.CardInfoOutBean;
import com.midano.qmwallet.bean.CheckBindOnBean;
import com.midano.qmwallet.mvp.contract.AddCardContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardPresenter extends AddCardContract.Presenter{

    /**
     * One Gson instance, reused by every callback in this presenter for parsing replies into
     * beans.
     */
    Gson mGson = new Gson();

    @Override
    public void getBankInfo() {
        //显示载入大厅
        mView.showLoadingView();
        mModel.getBankInfo(new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                //隐藏加载大厅
                mView.dismissLoadingView();
                // A null or empty error text shows no toast, but the loading indicator is already
                // hidden at this point.
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                //隐藏加载大厅
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // A body that does not fit BankInfo throws and ends in the catch below, so
                        // the view only sees the indicator disappear.
                        BankInfo bankInfo = mGson.fromJson(response, BankInfo.class);
                        if (bankInfo != null) {
                            // Only result 1 passes the bank data on; any other code falls back to
                            // the server's sMessage, if that is non-empty.
                            if (1 == bankInfo.getnResul()) {
                                mView.getBankInfoSuccess(bankInfo.getData());
                            } else {
                                if (!TextUtils.isEmpty(bankInfo.getsMessage())) {
                                    mView.showToast(bankInfo.getsMessage());
                                }
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void checkBindCard(CheckBindOnBean onBean) {
        //显示加载大厅
        mView.showLoadingView();
        mModel.checkBindCard(onBean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                //隐藏加载大厅
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                //隐藏加载大厅
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws when sMessage is absent, so such a reply shows nothing;
                        // nResul is never read, so the same toast appears whether the check passed
                        // or failed.
                        String sMessage = jsonObject.getString("sMessage");
                        if (!TextUtils.isEmpty(sMessage)) {
                            mView.showToast(sMessage);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void checkCode(String phone, String code) {
        //显示载入大厅
        mView.showLoadingView();
        mModel.checkCode(phone, code, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                //隐藏加载大厅
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                //隐藏加载大厅
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // sMessage is read before nResul, so a reply without sMessage throws here
                        // and checkCodeSuccess is not reached even when nResul is 1.
                        String sMessage = jsonObject.getString("sMessage");
                        int nResul = jsonObject.getInt("nResul");
                        if(nResul == 1){
                            mView.checkCodeSuccess();
                        }else{
                            if (!TextUtils.isEmpty(sMessage)) {
                                mView.showToast(""+sMessage);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    @Override
    public void addCard(AddCardOnBean onBean) {
        //显示加载大厅
        mView.showLoadingView();
        mModel.addCard(onBean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                //隐藏加载大厅
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                //隐藏加载大厅
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The toast comes before the result check, so the server text shows on
                        // both outcomes; a missing sMessage throws here and also skips
                        // addCardSuccess.
                        String sMessage = jsonObject.getString("sMessage");
                        if (!TextUtils.isEmpty(sMessage)) {
                            mView.showToast(""+sMessage);
                        }
                        int nResul = jsonObject.getInt("nResul");
                        if(nResul == 1){
                            mView.addCardSuccess();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void getCardDetail(String cardNo) {
        // This lookup neither shows nor hides the loading indicator, so the view learns of a
        // failure only through the toast.
        mModel.getCardDetail(cardNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // The whole reply goes to the view as a CardInfoOutBean without any
                        // result-code check, so the view has to inspect it.
                        CardInfoOutBean cardInfoBean = mGson.fromJson(response, CardInfoOutBean.class);
                        mView.getCardDetailSuccess(cardInfoBean);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
