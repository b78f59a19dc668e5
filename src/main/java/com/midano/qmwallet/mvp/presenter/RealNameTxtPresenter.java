/*
 * Handles the real-name text screen's three requests: loading the bank list, submitting the
 * identity form, and reading the user's info. Bank info is mapped with Gson and returned along
 * with the caller's type. The submission reply is checked at two levels: the outer nResul, then a
 * nested Data object with its own status. getUserInfo stores the raw Data string in
 * WholeConfig.mPayNeed and also hands the mapped user data to the view.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.BankInfo;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.RealInfoOnBean1;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.contract.RealNameTxtContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

public class RealNameTxtPresenter extends RealNameTxtContract.Presenter {

    /**
     * One Gson instance, shared by getBankInfo and getUserInfo, maps whole replies into beans.
     */
    Gson mGson = new Gson();

    @Override
    public void getBankInfo(final int type) {
        mView.showLoadingView();
        mModel.getBankInfo(new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)) {
                    try {

                        BankInfo bankInfo = mGson.fromJson(response, BankInfo.class);
                        if (bankInfo != null) {
                            if (1 == bankInfo.getnResul()) {
                                mView.getBankInfoSuccess(bankInfo.getData(), type);
                            } else {
                                if (!TextUtils.isEmpty(bankInfo.getsMessage())) {
                                    mView.showToast(bankInfo.getsMessage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void commitInfo(RealInfoOnBean1 bean) {
        mView.showLoadingView();
        mModel.commitInfo(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Both outer keys are required: a missing nResul or sMessage throws and
                        // ends in the catch with no toast.
                        int nResul = jsonObject.getInt("nResul");
                        String sMessage = jsonObject.getString("sMessage");

                        if (nResul == 1) {
                            // Success needs nResul == 1, a non-empty Data, and a Data status of
                            // "0". Data is itself a JSON string, parsed again. For example,
                            // {"nResul":1,"Data":"{\"status\":\"0\",...}"} reaches
                            // commitInfoSuccess, while status "1" only toasts Data's message.
                            if (jsonObject.has("Data") && !TextUtils.isEmpty(jsonObject.getString("Data"))) {
                                JSONObject json2 = new JSONObject(jsonObject.getString("Data"));

                                // status and message are both required inside Data; if either is
                                // missing, getString throws and nothing is shown.
                                String status = json2.getString("status");
                                String message = json2.getString("message");
                                if (status.equals("0")) { // 0成功

                                    // The toast on success uses the outer sMessage, not Data's
                                    // message, and is shown before commitInfoSuccess runs.
                                    if (!TextUtils.isEmpty(sMessage)) {
                                        mView.showToast(sMessage);
                                    }

                                    mView.commitInfoSuccess();
                                } else {
                                    if (!TextUtils.isEmpty(message)) {
                                        mView.showToast(message);
                                    }
                                }
                            } else {
                                // nResul == 1 without a usable Data counts as failure, and only
                                // the outer sMessage is shown.
                                if (!TextUtils.isEmpty(sMessage)) {
                                    mView.showToast(sMessage);
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(sMessage)) {
                                mView.showToast(sMessage);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void getUserInfo(String MerchantNo) {
        // This request runs without a loading view, and failures are reported only by toast.
        mModel.getUserInfo(MerchantNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)){
                    // The reply is read twice in separate try blocks, so a failure in one step
                    // does not stop the other.
                    try {
                        JSONObject mJson=new JSONObject(response);
                        String data=null;
                        if (mJson.has("Data")){
                             data=mJson.getString("Data");
                        }
                        // The raw Data text is stored as it is into the shared
                        // WholeConfig.mPayNeed, and only when it is non-empty. An empty or missing
                        // Data leaves the previous value in place.
                        if (!TextUtils.isEmpty(data)){
                            WholeConfig.mPayNeed=data;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        LoginOutBean beanout=mGson.fromJson(response,LoginOutBean.class);
                        if (beanout!=null){
                            // The view is told only on nResul == 1; other results are dropped
                            // silently, with no toast.
                            if (beanout.getnResul()==1){
                                LoginOutBean.UserData data=beanout.getData();
                                mView.getUserInfoSuccess(data);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                }
            }
        });
    }
}
