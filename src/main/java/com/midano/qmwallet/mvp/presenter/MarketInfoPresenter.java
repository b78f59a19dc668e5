/*
 * Submits a card binding for a merchant through the model, with a loading view shown during the
 * call. A reply whose nResul is 1 passes its Data string to the view; otherwise the server message
 * or transport error is toasted.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.mvp.contract.MarketInfoContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MarketInfoPresenter extends MarketInfoContract.Presenter {

    private Gson mGson;

    public MarketInfoPresenter() {
        mGson = new Gson();
    }

    @Override
    public void bindCard(String merchantNo,String uid,String routingType,int sort) {
        mView.showLoadingView();
        mModel.bindCard(merchantNo, uid,routingType, sort, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg))
                    mView.showToast(errmsg);
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)){
                    try {
                        JSONObject object = new JSONObject(response);
                        // getInt accepts either a number or a numeric string, so both 1 and "1"
                        // count as success.
                        int nResult= object.getInt("nResul");
                        // Data is read before the result check, so a reply without it throws even
                        // on failure and no toast appears; sMessage is needed only on the failure
                        // path.
                        String Data = object.getString("Data");
                        if (nResult==1){
                            mView.bindCardSuccess(Data);
                        }else{
                            String sMessage = object.getString("sMessage");
                            if (!TextUtils.isEmpty(sMessage)){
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
