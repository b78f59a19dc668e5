/*
 * Fetches manager records through the model and parses the reply's Data JSON array into
 * ManagerOutBean objects with one shared Gson instance. The list and the server message are then
 * passed to the view. Transport failures and non-success results become toasts, and unlike the
 * login presenter no loading view is shown.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.ManagerOutBean;
import com.midano.qmwallet.mvp.contract.ManagerContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagerPresenter extends ManagerContract.Presenter {
    /**
     * Created once per presenter and reused for every array element.
     */
    private Gson mGson;

    public ManagerPresenter() {
        mGson = new Gson();
    }

    @Override
    public void getManagerInfo() {
        mModel.getManagerInfo(new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)){
                    try {
                        JSONObject mJson = new JSONObject(response);
                        String nResul = mJson.getString("nResul");
                        String sMessage = mJson.getString("sMessage");
                        if (!TextUtils.isEmpty(nResul) && "1".equals(nResul)){
                            // With no Data key, the empty string reaches the JSONArray
                            // constructor, which throws; the broad catch prints it and the view is
                            // not called.
                            String Data="";
                            if (mJson.has("Data"))
                                Data = mJson.getString("Data");
                            JSONArray array = new JSONArray(Data);
                            List<ManagerOutBean> list = new ArrayList<>();
                            for (int i = 0;i < array.length();i++){
                                // Each element is turned back into text with getString and then
                                // parsed by Gson, so an array of two objects yields a two-item
                                // list in server order.
                                ManagerOutBean loginInfo = mGson.fromJson(array.getString(i),ManagerOutBean.class);
                                list.add(loginInfo);
                            }
                            mView.getManagerInfoSuccess(list,sMessage);
                        }else{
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
