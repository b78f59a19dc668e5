/*
 * Loads one page of Knowledge entries, parsing the reply by hand with org.json and decoding each
 * element of the Goods array with Gson into KnowledgeOutBean. The refresh animation on the passed
 * list, if there is one, is ended first in both callbacks; no loading view is used here. pageIndex
 * and pageSize go straight to the model, and PageCount plus the caller's type come back to the
 * view with the list.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.mvp.contract.MustLearnContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MustLearnPresenter extends MustLearnContract.Presenter {
    Gson mGson = new Gson();

    @Override
    public void Knowledge(String merchantNO, String routingType, int pageIndex, int pageSize, final PullToRefreshListView mListView, final int type) {
        mModel.Knowledge(merchantNO, routingType, pageIndex, pageSize, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (mListView!=null){
                    mListView.onRefreshComplete();
                }
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (mListView!=null){
                    mListView.onRefreshComplete();
                }
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject mJson = new JSONObject(response);
                        int nResul = mJson.getInt("nResul");
                        // Data is taken as text by getString and parsed again into mJSONObject.
                        // This happens before nResul is checked, so any reply must carry a Data
                        // value that parses as a JSON object.
                        String data = mJson.getString("Data");
                        JSONObject mJSONObject = new JSONObject(data);
                        if(nResul==1){
                            // A success without Goods, or with an empty Goods string, makes no
                            // view call.
                            if(mJSONObject.has("Goods")){
                                String Goods = mJSONObject.getString("Goods");
                                int PageCount = mJSONObject.getInt("PageCount");
                                ArrayList<KnowledgeOutBean> list = new ArrayList<>();
                                if(!TextUtils.isEmpty(Goods)){
                                    JSONArray mJSONArray = new JSONArray(Goods);
                                    for (int i = 0; i <mJSONArray.length() ; i++) {
                                        // Each array element is read back as a string and decoded
                                        // on its own. A Goods array of two objects yields a list
                                        // of two beans in array order.
                                        KnowledgeOutBean bean = mGson.fromJson(mJSONArray.getString(i),KnowledgeOutBean.class);
                                        list.add(bean);
                                    }
                                    mView.KnowledgeSucess(list,PageCount,type);
                                }
                            }
                        }else{
                            // On failure the message comes from the top-level sMessage; getString
                            // throws if it is absent, and the catch only prints it.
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
