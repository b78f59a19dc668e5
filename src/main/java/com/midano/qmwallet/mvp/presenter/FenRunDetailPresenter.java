/*
 * Loads the detail data described by the request bean through the model and reports it to the
 * view, together with the pull-to-refresh list passed in. Every response, success or failure,
 * first ends the list's refresh and dismisses the loading view. It then either delivers group
 * type, page count, transaction profit and the item list, or toasts the server message. The type
 * argument is passed back unchanged so the view can match the result to its request.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.FenRunDetailOnBean;
import com.midano.qmwallet.bean.FenRunOutBean;
import com.midano.qmwallet.mvp.contract.FenRunDetailContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class FenRunDetailPresenter extends FenRunDetailContract.Presenter {

    Gson mGson = new Gson();

    @Override
    public void getFenRunInfo(FenRunDetailOnBean bean, final PullToRefreshListView listView, final int type) {
        mModel.getFenRunInfo(bean, new HttpCallback() {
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
                    // Ending the refresh here, before parsing, keeps the list from staying in its
                    // refreshing state when parsing throws below.
                    listView.onRefreshComplete();
                    mView.dismissLoadingView();
                    if (!TextUtils.isEmpty(response)) {
                        FenRunOutBean bean = mGson.fromJson(response, FenRunOutBean.class);
                        if (bean != null) {
                            // Only a result code of 1 reaches the success callback. Other codes
                            // show the message but give the view no callback.
                            if (bean.getnResul() == 1) {
                                FenRunOutBean.Data mData = bean.getData();
                                if (mData != null) {
                                    int groupType = mData.getGroupType();
                                    int pageCount = mData.getPageCount();
                                    double transProfit = mData.getTransProfit();
                                    ArrayList<FenRunOutBean.Item> items = mData.getRecommendProfitView();
                                    mView.getFenRunInfoSuccess(groupType, pageCount, transProfit, items, type);
                                } else {
                                    // A successful response without a data section is reported as
                                    // zeros and a null list, so the view must accept null items.
                                    mView.getFenRunInfoSuccess(0, 0, 0.0, null, type);
                                }
                            } else {
                                if (!TextUtils.isEmpty(bean.getsMessage())) {
                                    mView.showToast(bean.getsMessage());
                                }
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
