/*
 * Binds an Alipay account by sending merchantNo and eaccount through the model, with the loading
 * indicator shown before the request and hidden in both callbacks. The reply is read with
 * JSONObject: any server message is toasted, then getBindingAlipaySuccess runs when nResul is 1.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.mvp.contract.AlipayTiXianContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

public class AlipayTiXianPresenter extends AlipayTiXianContract.Presenter{

    Gson mGson = new Gson();

    @Override
    public void getBindingAlipay(String merchantNo, String eaccount) {
        //显示载入大厅
        mView.showLoadingView();
        mModel.getBindingAlipay(merchantNo, eaccount, new HttpCallback() {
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
                        // nResul is mandatory, because getInt throws if it is absent or not
                        // numeric, and that ends in the catch with no toast.
                        int nResul = mJson.getInt("nResul");
                        // The has() guard makes sMessage optional, so leaving it out neither
                        // throws nor blocks the success call.
                        if (mJson.has("sMessage")) {
                            String sMessage = mJson.getString("sMessage");
                            if (!TextUtils.isEmpty(sMessage)) {
                                mView.showToast(sMessage);
                            }
                        }
                        if (nResul == 1) {
                            mView.getBindingAlipaySuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
