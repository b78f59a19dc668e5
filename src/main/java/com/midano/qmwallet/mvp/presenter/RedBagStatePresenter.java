/*
 * Loads one page of a merchant's red bags in a given state, then ends the pull-to-refresh gesture
 * on the supplied grid. The reply's Data object carries the total PageCount and a data array. Each
 * array element is mapped with Gson and the whole page is returned along with the caller's type,
 * so the view can tell a refresh from a next-page load.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.RedBagStateOutBean;
import com.midano.qmwallet.mvp.contract.RedBagStateContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedBagStatePresenter extends RedBagStateContract.Presenter {

    /**
     * A Gson instance used only to map each red-bag element of the data array.
     */
    Gson mGson = new Gson();

    @Override
    public void getMerchantRedBag(String merchantNo, int state, int curpage, final PullToRefreshGridView gridView, final int type) {
        // gridView and type are not sent to the model; they are kept in the callback so the
        // refresh indicator can be stopped and the result labelled.
        mModel.getMerchantRedBag(merchantNo, state, curpage, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                // gridView may be null, for example when no pull-to-refresh is in progress, so it
                // is checked before the refresh is stopped. The same check comes first in both
                // callbacks.
                if (gridView !=null){
                    gridView.onRefreshComplete();
                }
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (gridView !=null){
                    gridView.onRefreshComplete();
                }
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject mJson = new JSONObject(response);
                        // getInt throws JSONException if nResul is missing, which the catch below
                        // only prints.
                        if (mJson.getInt("nResul") == 1) {
                            if (mJson.has("Data")) {
                                ArrayList<RedBagStateOutBean> list=new ArrayList<>();
                                String Data = mJson.getString("Data");
                                if (!TextUtils.isEmpty(Data)) {
                                    JSONObject jsonObject = new JSONObject(Data);
                                    // Data must hold both PageCount and data; a Data of
                                    // {"PageCount":3,"data":[{...},{...}]} gives a two-item list
                                    // with PageCount 3.
                                    int PageCount = jsonObject.getInt("PageCount");
                                    String data = jsonObject.getString("data");

                                    JSONArray array = new JSONArray(data);
                                    for (int i = 0; i < array.length(); i++) {
                                        RedBagStateOutBean bean = mGson.fromJson(array.getString(i), RedBagStateOutBean.class);
                                        list.add(bean);
                                    }
                                    // When Data is missing or empty on a successful reply, no view
                                    // method runs and the grid keeps its current items.
                                    mView.getMerchantRedBagSucess(list,PageCount,type);

                                }

                            }

                        } else {
                            // The failure path reads sMessage with getString, so a failed reply
                            // without that key throws and shows nothing.
                            String sMessage = mJson.getString("sMessage");
                            if (!TextUtils.isEmpty(sMessage)) {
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
