/*
 * Empty Serializable type that holds only its serialVersionUID, so a serialized instance carries
 * no data.
 */
package com.midano.qmwallet.mine.model;

import java.io.Serializable;

/**
 * The provinces that IUserInfoView.IProvincePlaceView receives. No view implements
 * that interface yet, so it holds no fields.
 */
public class ProvinceBean implements Serializable {
    private static final long serialVersionUID = -7405927245618811003L;
}
