/*
 * Wraps one image buffer held as a String, together with a num value and a merchant number. The
 * constructor's imageBuf parameter fills the imageBuffer field.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * 实名与认证上传的入参bean
 * description： RealUpOnBean.java
 */

public class RealUpOnBean implements Serializable {
    private static final long serialVersionUID = 786810597692541491L;
    private String imageBuffer;
    private String num;
    private String merchantNo;
    public RealUpOnBean(String imageBuf, String num, String merchantNo) {
        this.imageBuffer = imageBuf;
        this.num = num;
        this.merchantNo = merchantNo;
    }
}
