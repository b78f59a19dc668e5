/*
 * Presenter that adds nothing beyond what its contract's base class provides.
 */
package com.midano.qmwallet.mvp.presenter;

import com.midano.qmwallet.mvp.contract.FenRunYueContract;

public class FenRunYuePresenter extends FenRunYueContract.Presenter {
}
