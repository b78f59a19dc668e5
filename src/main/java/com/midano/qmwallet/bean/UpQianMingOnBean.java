/*
 * Pairs an orderNo with an imageBuffer string, both set only by the constructor and kept without
 * any getter or setter.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class UpQianMingOnBean implements Serializable {
    private static final long serialVersionUID = 330385942875708680L;

    private String orderNo;
    private String imageBuffer;

    public UpQianMingOnBean(String orderNo, String imageBuffer) {
        this.orderNo = orderNo;
        this.imageBuffer = imageBuffer;
    }
}
