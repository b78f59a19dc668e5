/*
 * Presenter for MoreBillContract that adds no requests or behavior of its own.
 */
package com.midano.qmwallet.mvp.presenter;

import com.midano.qmwallet.mvp.contract.MoreBillContract;

public class MoreBillPresenter extends MoreBillContract.Presenter {



}
