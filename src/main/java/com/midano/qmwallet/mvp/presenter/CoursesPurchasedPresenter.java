/*
 * Fetches one page of goods items for a pull-to-refresh grid. The page request goes to the model,
 * and either callback ends the grid's refresh. The nested "Goods" array is parsed with Gson into
 * KnowledgeOutBean entries and passed to the view with the page count and the caller's type. No
 * loading view is shown; the grid's own refresh state is the only progress indicator.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.mvp.contract.CoursesPurchasedContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursesPurchasedPresenter extends CoursesPurchasedContract.Presenter
{
    Gson mGson=new Gson();

    @Override
    public void Knowledge(String merchantNO, String routingType, int pageIndex, int pageSize, final PullToRefreshGridView mGridView, final int type) {

        mModel.Knowledge(merchantNO, routingType, pageIndex, pageSize, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {

                // The grid may be null. Refresh is ended only when a grid was given, in both
                // onFailure and onSuccess.
                if(mGridView!=null){
                    mGridView.onRefreshComplete();
                }

                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if(mGridView!=null){
                    mGridView.onRefreshComplete();
                }

                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject mJson=new JSONObject(response);
                        // Data is a JSON string that is parsed again, and PageCount is read from
                        // it before flag is checked. So any reply must carry Data with PageCount,
                        // or the catch ends processing with no toast.
                        int flag=mJson.getInt("nResul");
                        String Data=mJson.getString("Data");
                        JSONObject mJSONObject=new JSONObject(Data);
                        int PageCount=mJSONObject.getInt("PageCount");

                        if(flag==1){

                            ArrayList<KnowledgeOutBean> list=new ArrayList<>();

                            // The view is called only when "Goods" exists. An empty Goods string
                            // still reports an empty list along with PageCount.
                            if(mJSONObject.has("Goods")){
                                String Goods=mJSONObject.getString("Goods");
                                if(!TextUtils.isEmpty(Goods)){
                                    JSONArray array=new JSONArray(Goods);
                                    for(int i=0;i<array.length();i++){
                                        // Each array element is converted back to its JSON text
                                        // and deserialized on its own.
                                        KnowledgeOutBean bean = mGson.fromJson(array.getString(i), KnowledgeOutBean.class);
                                        list.add(bean);

                                    }
                                }

                                // type is returned unchanged from the caller's argument.
                                mView.KnowledgeSucess(list,PageCount,type);
                            }

                        }else {
                            String sMessage=mJson.getString("sMessage");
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
