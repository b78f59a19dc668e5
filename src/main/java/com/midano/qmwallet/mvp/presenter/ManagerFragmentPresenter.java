/*
 * Sends a manager login for a phone number through the model and turns the JSON reply into view
 * calls. A loading view is shown for the length of the request. An nResul of "1" hands the raw
 * Data string to the view, and any other outcome shows the server or transport message as a toast.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.mvp.contract.ManagerFragmentContract;
import com.midano.qmwallet.utils.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerFragmentPresenter extends ManagerFragmentContract.Presenter {

    @Override
    public void loginManger(String phone) {
        mView.showLoadingView();
        mModel.loginManger(phone, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                // Empty failure messages are dropped, so the user only sees the loading view
                // close.
                if (!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)){
                    try {
                        JSONObject mJson = new JSONObject(response);
                        // getString throws if any of the three keys is absent, even on a failure
                        // reply; the exception is only printed and the view gets no further call.
                        String Data = mJson.getString("Data");
                        String nResul = mJson.getString("nResul");
                        String sMessage = mJson.getString("sMessage");
                        if (!TextUtils.isEmpty(nResul) && "1".equals(nResul)){
                            mView.loginMangerSuccess(Data);
                        }else{
                            if (!TextUtils.isEmpty(sMessage)){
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
