/*
 * Presenter for a screen that loads a points summary and submits a points exchange. Each method
 * sends its request through mModel with an HttpCallback and reports back through mView. onFailure
 * toasts the error text. onSuccess parses a JSON envelope whose nResul field chooses between the
 * success callback and a toast of sMessage. getIntergralDetails shows the loading view first, so
 * both of its reply paths hide it again. Parse errors are caught and printed, so the view gets no
 * success callback for a malformed reply.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.IntergralDetailsOnBean;
import com.midano.qmwallet.bean.IntergralDetailsOutBean;
import com.midano.qmwallet.mvp.contract.HttpsWebContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpsWebPresenter extends HttpsWebContract.Presenter {
    /**
     * Shared Gson instance that decodes each element of the IntegralDetailed array separately into
     * an IntergralDetailsOutBean.
     */
    Gson mGson = new Gson();

    @Override
    public void getIntergralDetails(IntergralDetailsOnBean bean) {
        mView.showLoadingView();
        mModel.getIntergralDetails(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                // An empty or null error text gives no toast, so the user only sees the loading
                // view disappear.
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Dismissed before any parsing, so a malformed reply that is caught below
                    // still leaves no loading view on screen.
                    mView.dismissLoadingView();
                    if(!TextUtils.isEmpty(response)){
                        JSONObject mJson = new JSONObject(response);
                        // getInt and getString throw JSONException when nResul or sMessage is
                        // missing. The catch below swallows it, and the view then gets no
                        // callback.
                        int nResul = mJson.getInt("nResul");
                        String sMessage = mJson.getString("sMessage");
                        if(nResul == 1){
                            String Data = mJson.getString("Data");
                            if(!TextUtils.isEmpty(Data)){
                                ArrayList<IntergralDetailsOutBean> list = new ArrayList<>();
                                // Data is read as a string and parsed a second time to reach
                                // IntegralDetailed, PageCount and Integral.
                                JSONObject mDataJson = new JSONObject(Data);
                                String dataStr = mDataJson.getString("IntegralDetailed");
                                JSONArray array = new JSONArray(dataStr);
                                for(int i=0;i < array.length();i++){
                                    IntergralDetailsOutBean bean = mGson.fromJson(array.getString(i),IntergralDetailsOutBean.class);
                                    list.add(bean);
                                }
                                int pageCount = mDataJson.getInt("PageCount");
                                String integral = mDataJson.getString("Integral");
                                // Only the Integral text reaches the view. For example, Data
                                // {"IntegralDetailed":"[]","PageCount":1,"Integral":"120"} ends in
                                // getIntergralDetailsSuccess("120").
                                mView.getIntergralDetailsSuccess(integral);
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

    @Override
    public void exchangIntergral(String merchantNo, String integral) {

        // No loading view is shown before this request, and the callbacks only toast or notify.
        mModel.exchangIntergral(merchantNo, integral, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if(!TextUtils.isEmpty(response)){
                    try{
                        JSONObject mJson = new JSONObject(response);
                        // Data must be present even though it is not used further, because
                        // getString throws when it is missing and nothing then reaches the view.
                        String mData = mJson.getString("Data");
                        int mResult = mJson.getInt("nResul");
                        String mMessage = mJson.getString("sMessage");
                        // A result of 1 calls the success callback. sMessage is toasted afterwards
                        // whether or not the result was 1.
                        if(mResult == 1){
                            mView.exchangIntergralSucess();
                        }
                        if(!TextUtils.isEmpty(mMessage)){
                            mView.showToast(mMessage);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
