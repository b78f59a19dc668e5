/*
 * Immutable set of the order's form fields, built in one constructor call and read back through
 * getters. authCode is protected and has no getter here, so only a subclass such as ZfbOnBean can
 * expose it.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * 微信 order: the form fields posted to the "0925" order URL.
 */
public class WeiXinOnBean implements Serializable {
    private static final long serialVersionUID = 2289506120455097154L;

    private String money;
    private String mchtNo;
    /** 通道类型 (the channel's payClass) */
    private int payType;
    /** 支付方式, such as "K0" */
    private String type;
    private int business;
    private int mode;
    protected String authCode;
    /** 通道编号 (routingType); 0 is sent as "" */
    private int channel;
    private String latitude;
    private String longitude;

    /**
     * Ten positional arguments, several of them sharing a type: money and mchtNo are both Strings,
     * and payType, business, mode and channel are all ints, so a swapped pair still compiles.
     * latitude and longitude are stored as given, with no check.
     */
    public WeiXinOnBean(String money, String mchtNo, int payType, String type, int business, int mode, String authCode, int channel, String latitude, String longitude) {
        this.money = money;
        this.mchtNo = mchtNo;
        this.payType = payType;
        this.type = type;
        this.business = business;
        this.mode = mode;
        this.authCode = authCode;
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
}
