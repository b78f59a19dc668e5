/*
 * Declares four methods, getMainWx, getMainZFB, getMainKJ and getMainYl, with identical JyBean and
 * OnDataLoadListener parameters. An implementer must supply all four, and callers choose one by
 * name.
 */
package com.midano.qmwallet.home.model;

import com.midano.qmwallet.Other.model.OnDataLoadListener;

public interface IMainFgData {
    void getMainWx(JyBean jyBean, OnDataLoadListener dataLoadListener);
    void getMainZFB(JyBean jyBean, OnDataLoadListener dataLoadListener);
    void getMainKJ(JyBean jyBean, OnDataLoadListener dataLoadListener);
    void getMainYl(JyBean jyBean, OnDataLoadListener dataLoadListener);
}
