/*
 * Loads a page of bill records and drives both the loading indicator and a pull-to-refresh list
 * passed in by the caller. The reply is parsed into MyBillOutBean. When nResul is 1, its page
 * count, total amount and record list go to getBillInfoSuccess together with the caller's type,
 * which is passed back unchanged.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.BillOnBean;
import com.midano.qmwallet.bean.MyBillOutBean;
import com.midano.qmwallet.mvp.contract.BillMoreFragmentContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class BillMoreFragmentPresenter extends BillMoreFragmentContract.Presenter{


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
                // The list's refresh is completed before anything else in both callbacks, so the
                // pull header resets whatever the outcome.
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

                        // Parse errors here are only logged; the list and indicator were already
                        // reset above.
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
                                    // A success without Data is reported as zero pages, a 0.0
                                    // total and a null list, so the view must accept a null record
                                    // list.
                                    mView.getBillInfoSuccess(0, 0.0, null, type);
                                }
                            } else {
                                // A non-1 result shows the server message and does not call
                                // getBillInfoSuccess.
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
