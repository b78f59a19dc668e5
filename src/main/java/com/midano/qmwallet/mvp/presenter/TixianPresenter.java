/*
 * Requests a withdrawal through the model for a merchant number, amount and balance type, and
 * hands the raw reply to the view; failure messages are toasted only when non-empty.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.mvp.contract.TixianContract;
import com.midano.qmwallet.utils.HttpCallback;

public class TixianPresenter extends TixianContract.Presenter {
    @Override
    public void getTixian(String merchantNo, String postMone, String balanceType) {
        mModel.getTixian(merchantNo, postMone, balanceType, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }
            @Override
            public void onSuccess(String response) {
                if(!TextUtils.isEmpty(response)){
                    mView.getTixianSucess(response);
                }else{
                    // Empty and null replies both reach the view as null, so it needs no separate
                    // empty-string check.
                    mView.getTixianSucess(null);
                }
            }
        });
    }
}
