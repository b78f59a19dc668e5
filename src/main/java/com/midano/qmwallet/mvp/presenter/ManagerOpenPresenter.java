/*
 * Adds no behaviour of its own beyond the inherited contract presenter.
 */
package com.midano.qmwallet.mvp.presenter;

import com.midano.qmwallet.mvp.contract.ManagerOpenContract;

public class ManagerOpenPresenter extends ManagerOpenContract.Presenter {
}
