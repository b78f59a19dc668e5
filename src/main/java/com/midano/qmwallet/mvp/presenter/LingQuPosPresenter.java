/*
 * Presenter for the LingQuPos contract that adds no behaviour of its own.
 */
package com.midano.qmwallet.mvp.presenter;

import com.midano.qmwallet.mvp.contract.LingQuPosContract;

public class LingQuPosPresenter extends LingQuPosContract.Presenter {
}
