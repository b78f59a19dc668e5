/*
 * Empty Serializable type that holds only its serialVersionUID, so a serialized instance carries
 * no data.
 */
package com.midano.qmwallet.mine.model;

import java.io.Serializable;

/**
 * The cities of a province that IUserInfoView.ICityPlaceView receives. No view implements
 * that interface yet, so it holds no fields.
 */
public class CityBean implements Serializable {
    private static final long serialVersionUID = 2251906378514462867L;
}
