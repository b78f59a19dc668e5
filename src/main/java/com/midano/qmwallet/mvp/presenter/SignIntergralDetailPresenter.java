/*
 * Presenter for a points screen: it redeems points for a merchant and loads paged point history
 * into a pull-to-refresh list. Both methods pass the request to mModel with an HttpCallback and
 * turn the JSON reply into view calls. The history request also receives the list widget, so its
 * refresh indicator can be stopped when the reply or the failure arrives. The redeem request
 * neither shows nor hides a loading view.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.IntergralDetailsOnBean;
import com.midano.qmwallet.bean.IntergralDetailsOutBean;
import com.midano.qmwallet.mvp.contract.SignIntergralDetailContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignIntergralDetailPresenter extends SignIntergralDetailContract.Presenter {

    Gson mGson = new Gson();

    @Override
    public void exchangIntergral(String merchantNo, String integral) {
        mModel.exchangIntergral(merchantNo, integral, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject mJson = new JSONObject(response);
                        // throws when the response carries no Data
                        mJson.getString("Data");
                        // Success needs an nResul of 1, but sMessage is toasted whatever the
                        // result. A successful exchange therefore calls exchangIntergralSucess and
                        // then also shows the server's message.
                        int mResult = mJson.getInt("nResul");
                        String mMessage = mJson.getString("sMessage");
                        if (mResult == 1) {
                            mView.exchangIntergralSucess();
                        }
                        if (!TextUtils.isEmpty(mMessage)) {
                            mView.showToast(mMessage);
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught, which covers missing or mistyped Data,
                        // nResul and sMessage keys; any other exception from the view calls is not
                        // caught here.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The callback holds listView and ends its refresh on both success and failure. type is passed
     * back untouched to getIntergralDetailsSuccess.
     */
    @Override
    public void getIntergralDetails(IntergralDetailsOnBean bean, PullToRefreshListView listView, int type) {
        mModel.getIntergralDetails(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                listView.onRefreshComplete();
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Refresh completion and dismissing the loading view come before any parsing,
                    // so the list stops refreshing even if the parsing below throws.
                    listView.onRefreshComplete();
                    mView.dismissLoadingView();
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject mJson = new JSONObject(response);
                        int nResul = mJson.getInt("nResul");
                        // sMessage is read before nResul is checked, so a reply without it throws
                        // and is dropped even when nResul is 1.
                        String sMessage = mJson.getString("sMessage");
                        if (nResul == 1) {
                            String Data = mJson.getString("Data");
                            // Data holds an object whose IntegralDetailed value is a JSON array.
                            // Gson maps each element to one IntergralDetailsOutBean in array
                            // order, and an empty array yields an empty list that is still passed
                            // to the view.
                            if (!TextUtils.isEmpty(Data)) {
                                IntergralDetailsOutBean outBean = null;
                                ArrayList<IntergralDetailsOutBean> list = new ArrayList<>();
                                JSONObject mDataJson = new JSONObject(Data);
                                String dataStr = mDataJson.getString("IntegralDetailed");
                                JSONArray array = new JSONArray(dataStr);
                                for (int i = 0; i < array.length(); i++) {
                                    outBean = mGson.fromJson(array.getString(i), IntergralDetailsOutBean.class);
                                    list.add(outBean);
                                }
                                // PageCount and Integral are read after the loop, so if either is
                                // missing, the list already built is discarded and the view gets
                                // nothing.
                                int pageCount = mDataJson.getInt("PageCount");
                                String integral = mDataJson.getString("Integral");
                                mView.getIntergralDetailsSuccess(pageCount, integral, list, type);
                            }
                        } else {
                            if (!TextUtils.isEmpty(sMessage)) {
                                mView.showToast(sMessage);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
