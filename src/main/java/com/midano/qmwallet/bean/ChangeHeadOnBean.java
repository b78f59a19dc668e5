/*
 * Pairs a merchant number with image data held as a string; the constructor's imageBuf parameter
 * fills the imageBuffer field.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class ChangeHeadOnBean implements Serializable{
    private static final long serialVersionUID = 2315347405716430486L;
    private String merchantNo;
    private String imageBuffer;

    public ChangeHeadOnBean(String merchantNo, String imageBuf) {
        this.merchantNo = merchantNo;
        this.imageBuffer = imageBuf;
    }
}
