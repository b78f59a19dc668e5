/*
 * Empty Serializable type that holds only its serialVersionUID, so a serialized instance carries
 * no data.
 */
package com.midano.qmwallet.mine.model;

import java.io.Serializable;

/**
 * The areas of a city that IUserInfoView.IAreaPlaceView receives. No view implements
 * that interface yet, so it holds no fields.
 */
public class AreaBean implements Serializable {
    private static final long serialVersionUID = -4658262381709233914L;
}
