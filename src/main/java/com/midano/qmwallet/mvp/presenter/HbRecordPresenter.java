/*
 * Requests a list by merchant number through the model and only manages the loading view around
 * the call.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.mvp.contract.HbRecordContract;
import com.midano.qmwallet.utils.HttpCallback;

public class HbRecordPresenter extends HbRecordContract.Presenter{

    @Override
    public void getHbList(String merchantNo) {
        mView.showLoadingView();
        mModel.getHbList(merchantNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                // The response body is not read, so a successful call only closes the loading view
                // and gives the view no data.
                mView.dismissLoadingView();
            }
        });
    }
}
