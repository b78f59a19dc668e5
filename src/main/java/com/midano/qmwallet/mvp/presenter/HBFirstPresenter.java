/*
 * Fetches a list for a merchant number through the model, showing the loading view until either
 * callback runs and then dismissing it. A response with result code 1 passes its data section to
 * the view. Otherwise the server message is toasted.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.HbOutBean;
import com.midano.qmwallet.mvp.contract.HBFirstContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

public class HBFirstPresenter extends HBFirstContract.Presenter {

    Gson mGson = new Gson();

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
                // Dismissing before the empty check means the loading view closes even when the
                // body is empty.
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        HbOutBean bean = mGson.fromJson(response, HbOutBean.class);
                        if (bean != null) {
                            if (bean.getnResul() == 1) {
                                HbOutBean.Data data = bean.getData();
                                // The data section is passed on even if null, so the view must
                                // handle a null argument.
                                mView.getHbListSuccess(data);
                            } else {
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
