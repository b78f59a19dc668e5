/*
 * Implements the pay contract's two payment entry points, each taking an amount and merchant
 * number, with bodies that perform no work.
 */
package com.midano.qmwallet.mvp.presenter;

import com.midano.qmwallet.mvp.contract.PayContract;

public class PayPresenter extends PayContract.Presenter {
    @Override
    public void zfbPay(String money, String rechargeMerNo) {

    }

    @Override
    public void wxPay(String money, String rechargeMerNo) {

    }
}
