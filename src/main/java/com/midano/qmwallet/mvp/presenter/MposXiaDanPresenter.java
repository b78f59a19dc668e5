/*
 * Runs three model requests, getAdress, xiaDan and JiFenXiaDan, each in the same frame: show the
 * loading view, call the model, dismiss the view first in either callback, and toast a non-empty
 * failure message. They differ in how success is read. getAdress decodes JwxfAdressOutBean with
 * Gson and needs nResul of 1, xiaDan needs the string code "00", and JiFenXiaDan splits codes
 * "100" and "1" into two success calls. Parse errors are printed and swallowed, so the view gets
 * no result call then.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.JwxfAdressOutBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.bean.MposXDOnBean;
import com.midano.qmwallet.bean.XiaDanOnBean;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.contract.MposXiaDanContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MposXiaDanPresenter extends MposXiaDanContract.Presenter {

    Gson mGson = new Gson();

    @Override
    public void getAdress(MerchantOnBean bean) {
        mView.showLoadingView();
        mModel.getAdress(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(response)){
                    try {
                        JwxfAdressOutBean bean = mGson.fromJson(response,JwxfAdressOutBean.class);
                        if(bean!=null){
                            // Any nResul other than 1 toasts sMessage through ToastUtils with
                            // mContext, not through the view.
                            int nResul = bean.getnResul();
                            String sMessage = bean.getsMessage();
                            if(nResul==1){
                                // The whole decoded bean goes to the view, not just a data part,
                                // so the view reads the fields it needs from it.
                                mView.getAdressSuccess(bean);
                            }else{
                                if(!TextUtils.isEmpty(sMessage)){
                                    ToastUtils.showToast(mContext,sMessage);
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
    public void xiaDan(MposXDOnBean bean) {
        mView.showLoadingView();
        mModel.xiaDan(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try {
                    if(!TextUtils.isEmpty(response)){
                        JSONObject json = new JSONObject(response);
                        // A missing code reads as empty; only code "00" counts as success and
                        // every other code shows the msg from the response.
                        String code = json.optString("code");
                        if(!TextUtils.isEmpty(code)&&code.equals("00")){
                            mView.xiaDanSuccess();
                        }else{
                            String sMessage = json.optString("msg");
                            if(!TextUtils.isEmpty(sMessage)){
                                mView.showToast(sMessage);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void JiFenXiaDan(XiaDanOnBean bean) {
        mView.showLoadingView();
        mModel.JiFenXiaDan(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject object = new JSONObject(response);
                        // getString throws JSONException when code or msg is absent, so such a
                        // reply shows nothing. ciphertext is optional and stays empty when the key
                        // is missing.
                        String code = object.getString("code");
                        String sMessage = object.getString("msg");
                        String ciphertext = "";
                        if(object.has("ciphertext")){
                            ciphertext = object.getString("ciphertext");
                        }
                        // Codes are compared exactly, so "01" or " 1" fall to the last branch.
                        // Code "100" reports success with an empty ciphertext and also toasts msg.
                        // For example, {"code":"100","msg":"ok"} gives
                        // JiFenXiaDanSuccess("100","") and then a toast of "ok".
                        if(code.equals("100")){
                            mView.JiFenXiaDanSuccess(code,"");
                            if (!TextUtils.isEmpty(sMessage)) {
                                mView.showToast(sMessage);
                            }
                        }else if(code.equals("1")){
                            // Code "1" passes the ciphertext along, which is "" if the reply had
                            // none, and shows no toast.
                            mView.JiFenXiaDanSuccess(code,ciphertext);
                        }else{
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

}
