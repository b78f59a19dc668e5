/*
 * Pairs a phone number with a code string for a check request, both set by the constructor.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class CkeckOnBean implements Serializable{

    private static final long serialVersionUID = -2633212481208046199L;
    private String phone;
    private String code;

    public CkeckOnBean(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
