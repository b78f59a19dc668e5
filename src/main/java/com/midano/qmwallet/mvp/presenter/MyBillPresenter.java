/*
 * Presenter for MyBillContract that adds no requests or behavior of its own.
 */
package com.midano.qmwallet.mvp.presenter;

import com.midano.qmwallet.mvp.contract.MyBillContract;

public class MyBillPresenter extends MyBillContract.Presenter {



}
