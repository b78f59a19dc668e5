/*
 * Wraps a merchantNo and a blanceType string set by the constructor. With no accessors, the values
 * leave the object only through reflection or serialization.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class FenRunYueOnBean implements Serializable{
    private static final long serialVersionUID = -6408240137386554990L;
    private String merchantNo;
    private String blanceType;

    public FenRunYueOnBean(String merchantNo, String blanceType) {
        this.merchantNo = merchantNo;
        this.blanceType = blanceType;
    }
}
