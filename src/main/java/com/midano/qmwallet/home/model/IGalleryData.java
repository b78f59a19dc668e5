/*
 * Declares two gallery-data overloads, one taking a PlaceBean and one taking a JwxfPayOnBean whose
 * parameter is also named placeBean. Both take an OnDataLoadListener.
 */
package com.midano.qmwallet.home.model;

import com.midano.qmwallet.Other.model.OnDataLoadListener;
import com.midano.qmwallet.mine.model.PlaceBean;
import com.midano.qmwallet.bean.JwxfPayOnBean;

public interface IGalleryData {
    void getGalleryData(PlaceBean placeBean, OnDataLoadListener dataLoadListener);
    void getGalleryData(JwxfPayOnBean placeBean, OnDataLoadListener dataLoadListener);
}
