/*
 * Wraps a single merchantId string, set by the constructor, as a serializable detail request.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class CarDetailOnBean implements Serializable{
    private static final long serialVersionUID = 1591303594182541900L;
    private String merchantId;

    public CarDetailOnBean(String merchantId) {
        this.merchantId = merchantId;
    }
}
