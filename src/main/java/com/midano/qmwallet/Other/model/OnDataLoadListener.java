package com.midano.qmwallet.Other.model;

/**
 * Listener the home data loaders (IBannerData, IGalleryData, IMainFgData, IBuesinessMerchantInfo)
 * report their results to. No loader implements those interfaces yet, so it has no methods.
 */
public interface OnDataLoadListener {
}
