/*
 * Handles changing the bound card. getBankInfo fetches the bank list and changeCard submits a
 * ChangeOnBean, each showing the loading indicator first and hiding it in both callbacks. Bank
 * data is parsed with the shared Gson into BankInfo and passed on only for nResul 1. The change
 * reply is read with JSONObject, any sMessage is toasted, and nResul 1 triggers changeCardSuccess.
 * Model failures become toasts.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.BankInfo;
import com.midano.qmwallet.bean.ChangeOnBean;
import com.midano.qmwallet.mvp.contract.CardChangeContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

public class CardChangePresenter extends CardChangeContract.Presenter{

    /**
     * Shared Gson that parses BankInfo replies.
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
                        // A body that does not fit BankInfo throws and is logged by the catch,
                        // with no toast.
                        BankInfo bankInfo = mGson.fromJson(response, BankInfo.class);
                        if (bankInfo != null) {
                            // A code other than 1 shows sMessage when it is non-empty and does not
                            // call getBankInfoSuccess.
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
    public void changeCard(ChangeOnBean onBean) {
        //显示加载大厅
        mView.showLoadingView();
        mModel.changeCard(onBean, new HttpCallback() {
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
                        JSONObject mJson = new JSONObject(response);
                        // getInt throws when nResul is missing, and that path ends in the empty
                        // catch below with no toast and no log, after the indicator has already
                        // been hidden.
                        int nResul = mJson.getInt("nResul");
                        // The has() guard makes sMessage optional, and it is toasted before the
                        // success call, so the server text appears on either outcome.
                        if (mJson.has("sMessage")) {
                            String sMessage = mJson.getString("sMessage");
                            if (!TextUtils.isEmpty(sMessage)) {
                                mView.showToast(sMessage);
                            }
                        }
                        if (nResul == 1) {
                            mView.changeCardSuccess();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
}
