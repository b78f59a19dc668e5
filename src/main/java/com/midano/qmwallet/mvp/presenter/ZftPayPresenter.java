/*
 * Terminal presenter with two calls, bind and sign-in, that pass a url and a des string straight
 * to the model and read a JSON reply with rspCode and rspMsg fields. Either rspCode "00" or "H6"
 * counts as success. Otherwise a non-empty rspMsg is toasted, and a reply without rspMsg shows
 * nothing. On success, bind echoes the terminal and KSN values back to the view, while sign-in
 * extracts three key strings from the reply and hands them to the view.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.mvp.contract.ZftPayContract;
import com.midano.qmwallet.utils.HttpCallback;

import org.json.JSONObject;

public class ZftPayPresenter extends ZftPayContract.Presenter {

    @Override
    public void bondWay(final String TERMINALSN, final String KSN, String url, String des) {
        mView.showLoadingView();
        mModel.bondWay(url, des, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try {
                    if (!TextUtils.isEmpty(response)){
                        JSONObject mJson=new JSONObject(response);
                        // Defaults to empty so a reply without rspCode fails the check below
                        // instead of throwing.
                        String rspCode = "";
                        if (mJson.has("rspCode")) {
                            rspCode = mJson.getString("rspCode");
                        }
                        // With rspCode "05" or an absent code the else branch runs; only the two
                        // listed codes lead to success.
                        if (!TextUtils.isEmpty(rspCode)&&("00".equals(rspCode)||"H6".equals(rspCode))) {
                            mView.bondWaySuccess(TERMINALSN,KSN);
                        }else{
                            // Checked with has first because getString would throw on a missing
                            // key.
                            if (mJson.has("rspMsg")) {
                                String rspMsg = mJson.getString("rspMsg");
                                if (!TextUtils.isEmpty(rspMsg)){
                                    mView.showToast(rspMsg);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void qianDao(String url, String des) {
        mView.showLoadingView();
        mModel.qianDao(url, des, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                // Dismissed first, so the loading view is gone even when parsing below throws.
                mView.dismissLoadingView();
                try {
                    if (!TextUtils.isEmpty(response)){
                        JSONObject mJson=new JSONObject(response);
                        String rspCode = "";
                        if (mJson.has("rspCode")) {
                            rspCode = mJson.getString("rspCode");
                        }
                        if (!TextUtils.isEmpty(rspCode)&&("00".equals(rspCode)||"H6".equals(rspCode))) {
                            // Each key falls back to an empty string when absent, so the view
                            // still gets three values; a reply holding only pinKey yields that key
                            // plus two empty strings.
                            String pinKey = "";
                            if (mJson.has("pinKey")) {
                                pinKey = mJson.getString("pinKey");
                            }
                            String macKey = "";
                            if (mJson.has("macKey")) {
                                macKey = mJson.getString("macKey");
                            }
                            String dataKey = "";
                            if (mJson.has("dataKey")) {
                                dataKey = mJson.getString("dataKey");
                            }
                            mView.qianDaoSuccess(pinKey,macKey,dataKey);

                        }else{
                            if (mJson.has("rspMsg")) {
                                String rspMsg = mJson.getString("rspMsg");
                                if (!TextUtils.isEmpty(rspMsg)){
                                    mView.showToast(rspMsg);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

}
