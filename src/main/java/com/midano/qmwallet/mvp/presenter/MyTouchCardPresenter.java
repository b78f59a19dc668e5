/*
 * Loads a card list for merchantNo. The reply is parsed with org.json, Data.myCard is read as a
 * JSON array string, and each element is decoded by Gson into MyCardOutBean before the list goes
 * to the view. The loading view is shown before the request and dismissed first in both callbacks.
 * An nResul other than 1 toasts sMessage.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.MyCardOutBean;
import com.midano.qmwallet.mvp.contract.MyTouchCardContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTouchCardPresenter extends MyTouchCardContract.Presenter {

    private Gson mGson = new Gson();

    @Override
    public void MyTouchCard(String merchantNo) {
        mView.showLoadingView();
        mModel.MyTouchCard(merchantNo, new HttpCallback() {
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
                        if(nResul==1){
                            // Data is read only after nResul is 1, so a failure reply needs no
                            // Data field here.
                            String data = mJson.getString("Data");
                            JSONObject mJSONObject = new JSONObject(data);
                            String myCard = mJSONObject.getString("myCard");
                            ArrayList<MyCardOutBean> list = new ArrayList<>();
                            // An empty myCard string makes no view call, while an array "[]"
                            // passes an empty list to MyTouchCardSucess.
                            if(!TextUtils.isEmpty(myCard)){
                                JSONArray mJSONArray = new JSONArray(myCard);
                                for (int i = 0; i <mJSONArray.length() ; i++) {
                                    // Each element is read back as text by getString and decoded
                                    // on its own, keeping array order.
                                    MyCardOutBean bean = mGson.fromJson(mJSONArray.getString(i),MyCardOutBean.class);
                                    list.add(bean);
                                }
                                mView.MyTouchCardSucess(list);
                            }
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
