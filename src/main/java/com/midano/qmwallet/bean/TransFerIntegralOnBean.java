/*
 * Captures a merchant number, an integral amount and a phone number once at construction; with no
 * accessors, the values leave only through serialization or reflection.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class TransFerIntegralOnBean implements Serializable {
    private static final long serialVersionUID = -1136548777987834295L;

    private String merchantNo;
    private String integral;
    private String phoneNo;

    public TransFerIntegralOnBean(String merchantNo, String integral, String phoneNo) {
        this.merchantNo = merchantNo;
        this.integral = integral;
        this.phoneNo = phoneNo;
    }
}
