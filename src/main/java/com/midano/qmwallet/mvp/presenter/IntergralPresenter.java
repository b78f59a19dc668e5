/*
 * Loads pages of points records for a pull-to-refresh list. The reply's Data field is parsed again
 * as JSON, and each element of its IntegralDetailed array is decoded with Gson into an
 * IntergralDetailsOutBean. The resulting list goes to the view together with PageCount, the
 * Integral text and the caller's type. Both callbacks first end the refresh and hide the loading
 * view, so the list returns to idle whatever the reply.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.IntergralDetailsOnBean;
import com.midano.qmwallet.bean.IntergralDetailsOutBean;
import com.midano.qmwallet.mvp.contract.IntergralContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntergralPresenter extends IntergralContract.Presenter {
    /**
     * Gson used to decode each array element from its own JSON text.
     */
    Gson mGson = new Gson();

    @Override
    public void getIntergralDetails(IntergralDetailsOnBean bean, final PullToRefreshListView listView, final int type) {

        mModel.getIntergralDetails(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                listView.onRefreshComplete();
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    listView.onRefreshComplete();
                    mView.dismissLoadingView();
                    if(!TextUtils.isEmpty(response)){
                        JSONObject mJson = new JSONObject(response);
                        int nResul = mJson.getInt("nResul");
                        // sMessage is required even on success, because getString throws when it
                        // is missing and the catch then drops the reply.
                        String sMessage = mJson.getString("sMessage");
                        if(nResul == 1){
                            String Data = mJson.getString("Data");
                            if(!TextUtils.isEmpty(Data)){
                                ArrayList<IntergralDetailsOutBean> list = new ArrayList<>();
                                JSONObject mDataJson = new JSONObject(Data);
                                String dataStr = mDataJson.getString("IntegralDetailed");
                                JSONArray array = new JSONArray(dataStr);
                                // Elements are decoded one at a time in array order. An empty
                                // array yields an empty list that is still delivered to the view.
                                for(int i=0;i < array.length();i++){
                                    IntergralDetailsOutBean bean = mGson.fromJson(array.getString(i),IntergralDetailsOutBean.class);
                                    list.add(bean);
                                }
                                int pageCount = mDataJson.getInt("PageCount");
                                String integral = mDataJson.getString("Integral");
                                // For example, Data
                                // {"IntegralDetailed":[{},{}],"PageCount":3,"Integral":"500"} ends
                                // in getIntergralDetailsSuccess(3, "500", a list of two beans,
                                // type).
                                mView.getIntergralDetailsSuccess(pageCount,integral,list,type);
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
