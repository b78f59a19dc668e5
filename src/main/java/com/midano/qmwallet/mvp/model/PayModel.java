/*
 * Implements the payment contract with two methods whose bodies are empty, so neither sends
 * anything nor calls the callback.
 */
package com.midano.qmwallet.mvp.model;

import com.midano.qmwallet.mvp.contract.PayContract;
import com.midano.qmwallet.utils.HttpCallback;

public class PayModel implements PayContract.Model {

    @Override
    public void zfbPay(String money, String rechargeMerNo, HttpCallback callback) {
    }

    @Override
    public void wxPay(String money, String rechargeMerNo, HttpCallback callback) {
    }
}
