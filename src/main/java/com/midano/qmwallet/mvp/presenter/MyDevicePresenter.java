/*
 * Fetches three counts for merchantNo from the model and, when nResul is 1, passes totalCount,
 * activatedCount and awitActivatedCout to the view as strings. The loading view is shown before
 * the request and dismissed first in both callbacks. Other codes toast sMessage, and JSON errors
 * are only printed.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.mvp.contract.MyDeviceContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDevicePresenter extends MyDeviceContract.Presenter {
    private Gson mGson = new Gson();

    @Override
    public void TouchManager(String merchantNo) {
        mView.showLoadingView();
        mModel.TouchManager(merchantNo, new HttpCallback() {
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
                        JSONObject mJson = new JSONObject(response);
                        int nResul = mJson.getInt("nResul");
                        String data = mJson.getString("Data");
                        // Data is parsed into an object before nResul is checked, so every reply,
                        // failures included, needs a Data value that parses as a JSON object to
                        // reach either branch.
                        JSONObject mJSONObject = new JSONObject(data);
                        if(nResul==1){
                            // The counts are read with getString, so numeric JSON values arrive as
                            // their text; for example, 12 becomes "12". The key awitActivatedCout
                            // must match the reply's spelling exactly, or getString throws.
                            String totalCount = mJSONObject.getString("totalCount");
                            String activatedCount = mJSONObject.getString("activatedCount");
                            String awitActivatedCout = mJSONObject.getString("awitActivatedCout");
                            mView.TouchManagerSucess(totalCount,activatedCount,awitActivatedCout);
                        }else{
                            String sMessage = mJson.getString("sMessage");
                            if(!TextUtils.isEmpty(sMessage)){
                                mView.showToast(sMessage);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }
}
