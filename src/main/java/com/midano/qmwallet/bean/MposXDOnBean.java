/*
 * Immutable order values: the constructor fills all ten fields and only getters follow.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * A card-reader (POS) order, posted as a form to the mPos address.
 */
public class MposXDOnBean implements Serializable {
    private static final long serialVersionUID = 7598431367310952264L;
    private String money;
    private String mchtNo;
    private int business;
    private int mode;
    private String payType;
    private String type;
    private String channel;
    private String latitude;
    private String longitude;
    /**
     * adressID comes last here, after the coordinates, and is not checked for null or form.
     */
    private String adressID;

    /**
     * Unlike KuaiJieOnBean, payType and channel are text here, and business and mode come before
     * payType. Eight of the ten arguments are String, so swapping neighbours such as latitude and
     * longitude compiles and puts the values in the wrong fields.
     */
    public MposXDOnBean(String money, String mchtNo, int business, int mode, String payType, String type,
                        String channel, String latitude, String longitude, String adressID) {
        this.money = money;
        this.mchtNo = mchtNo;
        this.business = business;
        this.mode = mode;
        this.payType = payType;
        this.type = type;
        this.channel = channel;
        this.latitude = latitude;
        this.longitude = longitude;
        this.adressID = adressID;
    }

    public String getMoney() {
        return money;
    }

    public String getMchtNo() {
        return mchtNo;
    }

    public int getBusiness() {
        return business;
    }

    public int getMode() {
        return mode;
    }

    public String getPayType() {
        return payType;
    }

    public String getChannel() {
        return channel;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAdressID() {
        return adressID;
    }
}
