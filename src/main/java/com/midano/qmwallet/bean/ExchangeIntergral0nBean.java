/*
 * Holds two strings set once in the constructor. With no serialVersionUID declared, the JVM
 * derives one from the class shape, so adding or renaming a member changes it.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class ExchangeIntergral0nBean implements Serializable {
    private String merchantNo;
    private String integral;

    public ExchangeIntergral0nBean(String merchantNo, String integral) {
        this.merchantNo = merchantNo;
        this.integral = integral;
    }
}
