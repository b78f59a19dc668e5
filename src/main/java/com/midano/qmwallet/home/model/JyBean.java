/*
 * Carries one order's fields to MainFgPresenter, which turns the object field by field into the
 * form it posts, so each field name here is also a form key. It has no getters. The constructor
 * chosen decides which fields are set. The first two leave GoodsId, lat, lng and adressID null.
 * The shop constructor leaves RechargeMerNo and TypeName null and Level at 0.
 */
package com.midano.qmwallet.home.model;

import java.io.Serializable;

/**
 * An order for the pay gateway (PAY/Business), as MainFgPresenter sends it: each field it holds, by
 * its name. type is the channel (Z0 WeChat, A0 Alipay, Y0 UnionPay, K0 quick pay), mchtNo the payee,
 * RechargeMerNo the paying merchant and Level the member level bought; a shop order has no
 * RechargeMerNo: its mchtNo is the merchant buying the goods.
 */
public class JyBean implements Serializable {
    private static final long serialVersionUID = -3301975164092276842L;
    private String money;
    private String mchtNo;
    private int mode;
    private String type;
    private int payType;
    private int business;
    private String childMerchantID;
    private String RechargeMerNo;
    /**
     * Level is a primitive, so it is always posted (0 in a shop order), unlike the object fields,
     * which are dropped when null.
     */
    private int Level;
    private String TypeName;

    public JyBean(String money, String mchtNo, int mode, String type, int payType, int business, String childMerchantID, String rechargeMerNo, int level) {
        this.money = money;
        this.mchtNo = mchtNo;
        this.mode = mode;
        this.type = type;
        this.payType = payType;
        this.business = business;
        this.childMerchantID = childMerchantID;
        this.RechargeMerNo = rechargeMerNo;
        this.Level = level;
    }

    /** A merchant service order; typeName names the service bought. */
    public JyBean(String money, String mchtNo, int mode, String type, int payType, int business, String childMerchantID, String rechargeMerNo, int level, String typeName) {
        this(money, mchtNo, mode, type, payType, business, childMerchantID, rechargeMerNo, level);
        this.TypeName = typeName;
    }

    /**
     * GoodsId is an Integer, not an int, so in the first two constructors it stays null and is
     * left out of the posted form.
     */
    private Integer GoodsId;
    private String lat;
    private String lng;
    /**
     * The spelling adressID is sent as it stands, so renaming the field changes the form key.
     */
    private String adressID;

    /** A shop order (JwxfXiaDanActivity): the goods, where the buyer is and the address to ship to. */
    public JyBean(String money, String mchtNo, int mode, String type, int payType, int business, String childMerchantID, int goodsId, String lat, String lng, String adressID) {
        this.money = money;
        this.mchtNo = mchtNo;
        this.mode = mode;
        this.type = type;
        this.payType = payType;
        this.business = business;
        this.childMerchantID = childMerchantID;
        this.GoodsId = goodsId;
        this.lat = lat;
        this.lng = lng;
        this.adressID = adressID;
    }
}
