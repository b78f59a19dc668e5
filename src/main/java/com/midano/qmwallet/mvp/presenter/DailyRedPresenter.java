/*
 * Requests a merchant's red-envelope total and reports it to the view. The loading view is shown
 * before the model call and dismissed first in either callback. On nResul 1, the nested Data JSON
 * is parsed and ReadEnveMoneySum is passed as a double; other results toast sMessage.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.mvp.contract.DailyRedBagContract;
import com.midano.qmwallet.utils.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyRedPresenter extends DailyRedBagContract.Presenter {
    @Override
    public void getMerchantRedBagSumMoney(String merchantNo) {
        mView.showLoadingView();
        mModel.getMerchantRedBagSumMoney(merchantNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();

                if (!TextUtils.isEmpty(errmsg)) {
                    // A null or empty error text is not shown, but the loading view is still
                    // removed.
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();

                if (!TextUtils.isEmpty(response)) {
                    try {

                        JSONObject mJson = new JSONObject(response);
                        int nResul = mJson.getInt("nResul");
                        if (nResul == 1) {
                            // If nResul is 1 but Data is absent, nothing happens: no callback and
                            // no toast.
                            if(mJson.has("Data")){
                                String Data = mJson.getString("Data");
                                JSONObject mDataJson = new JSONObject(Data);
                                // If ReadEnveMoneySum is missing from Data, getDouble throws and
                                // the catch leaves the view without a value.
                                double ReadEnveMoneySum = mDataJson.getDouble("ReadEnveMoneySum");
                                mView.getRedBagSumMoneySucess(ReadEnveMoneySum);
                            }

                        } else {
                            // A failure reply without sMessage throws here, so no toast is shown.
                            String sMessage = mJson.getString("sMessage");
                            if (!TextUtils.isEmpty(sMessage)) {
                                mView.showToast(sMessage);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }
}
