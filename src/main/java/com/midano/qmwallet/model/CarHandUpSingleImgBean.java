/*
 * Serializable group of four Strings, imageBuffer, num, merchantNo and carApplication, fixed at
 * construction because the class declares no getters, setters or other methods.
 */
package com.midano.qmwallet.model;

import java.io.Serializable;

public class CarHandUpSingleImgBean implements Serializable {
    private static final long serialVersionUID = 4352033399873780340L;
    private String imageBuffer;
    private String num;
    private String merchantNo;
    private String carApplication;

    public CarHandUpSingleImgBean(String imageBuffer, String num, String merchantNo, String carApplication) {
        this.imageBuffer = imageBuffer;
        this.num = num;
        this.merchantNo = merchantNo;
        this.carApplication = carApplication;
    }
}
