/*
 * Pairs a merchant number with an alipay account string for a binding request; the constructor
 * sets both and nothing changes them.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class BindingAlipayOnBean implements Serializable{
    private static final long serialVersionUID = -8611470461619148241L;
    private String merchantNo;
    private String alipay;

    public BindingAlipayOnBean(String merchantNo, String alipay) {
        this.merchantNo = merchantNo;
        this.alipay = alipay;
    }
}
