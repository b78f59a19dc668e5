/*
 * Requests a merchant's summary data through mModel. On either reply it hides the loading view,
 * and on failure it toasts the error text.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.mvp.contract.HuiYuanContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

public class HuiYuanPresenter extends HuiYuanContract.Presenter {
    Gson mGson = new Gson();

    @Override
    public void getSumData(String mercantNo) {
        mModel.getSumData(mercantNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                // Empty error text is not toasted, so only the dismissal of the loading view is
                // visible.
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(response)){

                }
            }
        });
    }
}
