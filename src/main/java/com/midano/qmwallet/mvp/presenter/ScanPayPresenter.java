/*
 * Loads the available scan-payment channels for a pay type and class, then passes the whole mapped
 * TongDaoOutBean to the view on success. Both callbacks first end the list's pull-to-refresh and
 * dismiss the loading view; failures show the error or sMessage text as a toast.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.mvp.contract.ScanPayContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ScanPayPresenter extends ScanPayContract.Presenter {
    /**
     * A Gson instance used to map the whole reply into TongDaoOutBean.
     */
    Gson mGson = new Gson();

    @Override
    public void getScanType(String payType, int payClass, final PullToRefreshListView listView) {
        mView.showLoadingView();
        mModel.getScanType(payType, payClass,new HttpCallback() {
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
                listView.onRefreshComplete();
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // The entire bean, not only its data, goes to the view, so the view reads
                        // the channel list from it itself.
                        TongDaoOutBean bean = mGson.fromJson(response, TongDaoOutBean.class);
                        if (bean != null) {
                            if (bean.getnResul() == 1) {
                                mView.getScanTypeSuccess(bean);
                            } else {
                                // A result other than 1 with an empty sMessage ends silently.
                                if (!TextUtils.isEmpty(bean.getsMessage())) {
                                    mView.showToast(bean.getsMessage());
                                }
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
