/*
 * Carries a merchant ID, a state and an error code, all strings assigned once by the constructor,
 * with no accessors to read or change them afterward.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class RenNianOnBean implements Serializable {

    private static final long serialVersionUID = -8509867741487152009L;
    private String merchantId;
    private String state;
    private String errCode;

    public RenNianOnBean(String merchantId, String state, String errCode) {
        this.merchantId = merchantId;
        this.state = state;
        this.errCode = errCode;
    }
}
