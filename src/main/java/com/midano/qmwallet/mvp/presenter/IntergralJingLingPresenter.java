/*
 * Fetches goods for an agent, routing type and page, and hands the first goods entry to the view.
 * The reply's Data field is read as a string and parsed again. Only element 0 of its Goods array
 * is decoded with Gson into a GoodsOutBean. A failure or an nResul other than 1 ends in a toast. A
 * parse error is printed and leaves only the loading view dismissed.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.GoodsOutBean;
import com.midano.qmwallet.mvp.contract.IntergralJingLingContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntergralJingLingPresenter extends IntergralJingLingContract.Presenter {
    Gson mGson = new Gson();

    @Override
    public void getIntergral(int agentId, String routingType, int pageIndex, int pageSize) {
        mView.showLoadingView();
        mModel.getIntergral(agentId, routingType, pageIndex, pageSize, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {

                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                try{
                    // Dismissed inside the try but before any parsing, so every successful reply
                    // hides the loading view.
                    mView.dismissLoadingView();
                    if(!TextUtils.isEmpty(response)){
                        JSONObject mJson = new JSONObject(response);
                        int nResul = mJson.getInt("nResul");
                        // sMessage must be present even on success, since getString throws when it
                        // is missing and the view then gets nothing.
                        String sMessage = mJson.getString("sMessage");
                        if(nResul == 1){
                            String Data = mJson.getString("Data");
                            if(!TextUtils.isEmpty(Data)){
                                JSONObject mDataJson = new JSONObject(Data);
                                String GoodsStr = mDataJson.getString("Goods");
                                JSONArray jsonArray = new JSONArray(GoodsStr);
                                // An empty Goods array makes getString(0) throw JSONException,
                                // which the catch below handles, so the view gets no callback.
                                // When the array has entries, every element after the first is not
                                // read.
                                GoodsOutBean bean = mGson.fromJson(jsonArray.getString(0),GoodsOutBean.class);
                                mView.getIntergralSuccess(bean);
                            }
                        }else{
                            if(!TextUtils.isEmpty(sMessage)){
                                mView.showToast(sMessage);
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
