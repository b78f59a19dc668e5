/*
 * Fetches one page of earning records for a merchant through the model and hands the parsed result
 * to the view. The caller's type value is passed back untouched with every result, so the view can
 * match each reply to its request. Transport errors and server messages are shown as toasts.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.EarnRecordOutBean;
import com.midano.qmwallet.mvp.contract.EarningRecordContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

public class EarningRecordPresenter extends EarningRecordContract.Presenter {

    Gson mGson = new Gson();

    @Override
    public void getEarningRecord(String mchtNo, String pageSize, String page, final int type) {
        mModel.getEarningRecord(mchtNo, pageSize, page, new HttpCallback() {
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
                        EarnRecordOutBean bean = mGson.fromJson(response, EarnRecordOutBean.class);
                        if (bean != null) {
                            // A result code of 1 means success. Any other code still calls the
                            // success method, with null, after toasting the server message, so the
                            // view always hears back for that type.
                            if (bean.getnResul() == 1) {
                                mView.getEarningRecordSucess(bean, type);
                            } else {
                                if (!TextUtils.isEmpty(bean.getsMessage())) {
                                    mView.showToast(bean.getsMessage());
                                }
                                mView.getEarningRecordSucess(null, type);
                            }
                        }
                    } catch (Exception e) {
                        // A malformed response is only logged, and the view then gets no callback
                        // at all.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
