/*
 * Pairs a merchantNo with a cardNo, both fixed by the constructor with no accessors, so only
 * reflection or serialization can read them back.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class ExchangeOnBean implements Serializable {
    private static final long serialVersionUID = -7895492608915656485L;
    private String merchantNo;
    private String cardNo;

    public ExchangeOnBean(String merchantNo, String cardNo) {
        this.merchantNo = merchantNo;
        this.cardNo = cardNo;
    }
}
