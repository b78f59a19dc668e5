/*
 * Fetches bill records for the bill screen and reports them through the inherited view, ending the
 * caller's pull-to-refresh list and the loading indicator on every reply. The body is parsed into
 * MyBillOutBean. For nResul 1, the page count, summed amount and records are forwarded with the
 * caller's type echoed back as given.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.BillOnBean;
import com.midano.qmwallet.bean.MyBillOutBean;
import com.midano.qmwallet.mvp.contract.BillContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class BillPresenter extends BillContract.Presenter{


    /**
     * Parses each bill reply into MyBillOutBean.
     */
    Gson mGson = new Gson();

    @Override
    public void getBillInfo(BillOnBean onBean, final PullToRefreshListView listView, final int type) {
        mView.showLoadingView();
        mModel.getBillInfo(onBean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                // onRefreshComplete runs first on both paths, so the list stops refreshing even if
                // parsing later fails.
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
                try {
                    if (!TextUtils.isEmpty(response)) {

                        // A body that cannot be parsed throws, and the catch only logs it, with no
                        // toast.
                        MyBillOutBean outBean = mGson.fromJson(response, MyBillOutBean.class);
                        if (outBean != null) {
                            if(outBean.getnResul() == 1){
                                MyBillOutBean.Data data = outBean.getData();
                                if (data != null) {
                                    int npageCount = data.getnPageCount();
                                    double sumMoney = data.getSumMoney();
                                    ArrayList<MyBillOutBean.Item> transRecords = data.getTransRecords();
                                    mView.getBillInfoSuccess(npageCount, sumMoney, transRecords,type);
                                } else {
                                    // Missing Data on a successful result still reaches the view,
                                    // as zero pages, a 0.0 total and a null record list.
                                    mView.getBillInfoSuccess(0, 0.0, null, type);
                                }
                            } else {
                                // Any other result code falls back to a toast of sMessage when it
                                // is non-empty.
                                if (!TextUtils.isEmpty(outBean.getsMessage())) {
                                    mView.showToast(outBean.getsMessage());
                                }
                            }
                        }
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
