/*
 * Declares a single banner-data request keyed by a PlaceBean, which takes an OnDataLoadListener.
 */
package com.midano.qmwallet.home.model;

import com.midano.qmwallet.Other.model.OnDataLoadListener;
import com.midano.qmwallet.mine.model.PlaceBean;

public interface IBannerData {
    void getBannerData(PlaceBean placeBean, OnDataLoadListener dataLoadListener);
}
