/*
 * Immutable request values: the constructor sets all ten fields and only getters follow, so each
 * order needs a new instance.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * 快捷支付下单的交易信息, posted as form fields to the "0924" order URL.
 */
public class KuaiJieOnBean implements Serializable {
    private static final long serialVersionUID = 4127390671538829301L;

    private String money;
    private String mchtNo;
    /** 通道类型 (the channel's payClass) */
    private int payType;
    /** 支付方式, such as "K0" */
    private String type;
    private int business;
    private int mode;
    /**
     * adressID and the coordinates are plain text and are taken as given. Nothing here checks them
     * for null or format.
     */
    private String adressID;
    /** 通道编号 (routingType); 0 is sent as "" */
    private int channel;
    private String latitude;
    private String longitude;

    /**
     * Arguments follow the field order. payType, business, mode and channel are all int and the
     * rest are String, so swapping two arguments of the same type still compiles; for example,
     * passing mode where business goes silently sends the wrong values.
     */
    public KuaiJieOnBean(String money, String mchtNo, int payType, String type, int business, int mode, String adressID, int channel, String latitude, String longitude) {
        this.money = money;
        this.mchtNo = mchtNo;
        this.payType = payType;
        this.type = type;
        this.business = business;
        this.mode = mode;
        this.adressID = adressID;
        this.channel = channel;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getMoney() {
        return money;
    }

    public String getMchtNo() {
        return mchtNo;
    }

    public int getPayType() {
        return payType;
    }

    public String getType() {
        return type;
    }

    public int getBusiness() {
        return business;
    }

    public int getMode() {
        return mode;
    }

    public int getChannel() {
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
