/*
 * Declares two overloads for submitting a BuesinessMerchantBean, one on its own and one together
 * with a PlaceBean. Each takes an OnDataLoadListener, and an implementer must provide both.
 */
package com.midano.qmwallet.home.model;

import com.midano.qmwallet.Other.model.OnDataLoadListener;
import com.midano.qmwallet.mine.model.PlaceBean;

public interface IBuesinessMerchantInfo {
    void SubmitBuesinessMerchantInfo(BuesinessMerchantBean merchantBean, OnDataLoadListener dataLoadListener);

    void SubmitBuesinessMerchantInfo(PlaceBean placeBean,BuesinessMerchantBean merchantBean, OnDataLoadListener dataLoadListener);
}
