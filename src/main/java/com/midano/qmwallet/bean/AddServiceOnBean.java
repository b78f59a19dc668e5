/*
 * Holds a merchant number and an int type for an add-service request, set by the constructor and
 * never changed.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class AddServiceOnBean implements Serializable{
    private static final long serialVersionUID = -8821078873970859677L;
    private String merchantNo;
    private int type;

    public AddServiceOnBean(String merchantNo, int type) {
        this.merchantNo = merchantNo;
        this.type = type;
    }
}
