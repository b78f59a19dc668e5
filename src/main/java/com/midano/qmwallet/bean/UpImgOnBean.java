/*
 * Holds one imageBuffer string with its num and merchantNo, all fixed once by the constructor,
 * since no accessor exists.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class UpImgOnBean implements Serializable {
    private static final long serialVersionUID = -8738655072631416845L;

    private String imageBuffer;
    private String num;
    private String merchantNo;

    public UpImgOnBean(String imageBuf, String num, String merchantNo) {
        this.imageBuffer = imageBuf;
        this.num = num;
        this.merchantNo = merchantNo;
    }
}
