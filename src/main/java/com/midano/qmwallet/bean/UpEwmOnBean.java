/*
 * Bundles a merchant number with a barCode string, both fixed at construction and exposed by no
 * getter or setter.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class UpEwmOnBean implements Serializable {
    private static final long serialVersionUID = 4791436016850080626L;

    private String merchantNo;
    private String barCode;

    public UpEwmOnBean(String merchantNo, String barCode) {
        this.merchantNo = merchantNo;
        this.barCode = barCode;
    }
}
