/*
 * Requests share-image data from the model and passes the parsed bean to the view when the server
 * reports success. Transport failures and non-success messages become toasts, and no loading view
 * is involved.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.Share2OutBean;
import com.midano.qmwallet.mvp.contract.FenXiangContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

public class FenXiangPresenter extends FenXiangContract.Presenter {

    Gson mGson = new Gson();

    @Override
    public void getShareImage() {
        mModel.getShareImage(new HttpCallback() {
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
                        Share2OutBean bean = mGson.fromJson(response, Share2OutBean.class);
                        if (bean != null) {
                            // Only result code 1 reaches the view. For any other code the view
                            // gets nothing beyond an optional toast.
                            if (bean.getnResul() == 1) {
                                mView.getShareImageSuccess(bean);
                            } else {
                                if (!TextUtils.isEmpty(bean.getsMessage())) {
                                    mView.showToast(bean.getsMessage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Unparseable JSON is logged and dropped, so the view receives no callback
                        // at all.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
