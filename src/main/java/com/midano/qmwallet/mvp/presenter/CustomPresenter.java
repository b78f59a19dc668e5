/*
 * Loads one page of customer records for a pull-to-refresh list. The page request goes to the
 * model, and either callback ends the list's refresh. On nResul "1", the nested Data JSON is
 * parsed for PageCount, Count and the "List" array, and each element becomes a CustorOutBean via
 * Gson. The results and the caller's type go to getUserInfoSuccess; other results toast sMessage,
 * and any exception is printed without a message.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.CustorOutBean;
import com.midano.qmwallet.mvp.contract.CustomContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomPresenter extends CustomContract.Presenter {

    private Gson mGson=new Gson();

    @Override
    public void getUserInfo(String MerchantNo, int CurPage, int PageSize, final int type, final PullToRefreshListView mListView) {
        mModel.getUserInfo(MerchantNo, CurPage, PageSize, new HttpCallback() {

            @Override
            public void onFailure(String errmsg) {

                // mListView is used without a null check, so callers must supply a list view.
                mListView.onRefreshComplete();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {

                mListView.onRefreshComplete();
                if(!TextUtils.isEmpty(response)){

                    try{
                        JSONObject mJson=new JSONObject(response);
                        // Data, nResul and sMessage are all read before the result check. If any
                        // of them is missing, getString throws and the catch ends the call
                        // silently, even on failure replies.
                        String Data=mJson.getString("Data");
                        String nResul=mJson.getString("nResul");
                        String sMessage=mJson.getString("sMessage");

                        // nResul is compared as the string "1", not as an int.
                        if(!TextUtils.isEmpty(nResul) && "1".equals(nResul)){

                            JSONObject mDataJson=new JSONObject(Data);
                            // PageCount and Count stay strings and are passed to the view
                            // unconverted.
                            String PageCount=mDataJson.getString("PageCount");
                            String Count=mDataJson.getString("Count");
                            String List="";
                            if(mDataJson.has("List")){
                                List=mDataJson.getString("List");
                            }
                            JSONArray array=new JSONArray(List);
                            List<CustorOutBean> beans=new ArrayList<>();
                            // Each element is serialized back to its JSON text and deserialized
                            // into a CustorOutBean, in array order.
                            for(int i=0;i<array.length();i++){
                                CustorOutBean loginInfo = mGson.fromJson(array.getString(i), CustorOutBean.class);
                                beans.add(loginInfo);
                            }

                            // type is passed through unchanged from the caller.
                            mView.getUserInfoSuccess(PageCount,Count,beans,type);

                        }else {
                            if(!TextUtils.isEmpty(sMessage)){
                                mView.showToast(sMessage);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
