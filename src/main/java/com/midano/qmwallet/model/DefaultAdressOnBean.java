/*
 * Serializable triple of String id, merchantNo and isDefault, fixed by the constructor; the class
 * has no accessors, so it offers no way to change them afterwards.
 */
package com.midano.qmwallet.model;

import java.io.Serializable;

public class DefaultAdressOnBean implements Serializable {
    private static final long serialVersionUID = -7497127544880958367L;
    private String id;
    private String merchantNo;
    private String isDefault;

    public DefaultAdressOnBean(String id, String merchantNo, String isDefault) {
        this.id = id;
        this.merchantNo = merchantNo;
        this.isDefault = isDefault;
    }
}
