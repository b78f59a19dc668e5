/*
 * Collects fourteen string parameters of an order request, among them mode, type, Level, payType,
 * money, merchant identifiers, TransType, GoodsId, Num and adressID. The constructor fills every
 * field in one call, and each field then has its own getter and setter that pass values through
 * without trimming, parsing or checks. Because every value, money and Num included, is a String,
 * any numeric meaning is decided by whoever reads the bean.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class XiaDanOnBean implements Serializable {
    private static final long serialVersionUID = -2760714005500110188L;

    private String mode;
    private String type;
    private String Level;
    private String RechargeMerNo;
    private String business;
    private String payType;
    /**
     * money is kept as text exactly as passed, so a value such as 10.50 keeps its trailing zero
     * and is never rounded here.
     */
    private String money;
    private String childMerchantID;
    private String mchtNo;
    private String mchtName;
    private String TransType;
    private String GoodsId;
    /**
     * Num, like GoodsId, is a String, so a count such as 3 must be passed as "3" and no arithmetic
     * happens in this class.
     */
    private String Num;
    private String adressID;

    /**
     * All fourteen parameters share the type String, so swapping two arguments, such as mchtNo and
     * mchtName, compiles without error and stores each value in the other's field.
     */
    public XiaDanOnBean(String mode, String type, String level, String rechargeMerNo, String business, String payType, String money, String childMerchantID, String mchtNo, String mchtName, String transType, String goodsId, String num, String adressID) {
        this.mode = mode;
        this.type = type;
        this.Level = level;
        this.RechargeMerNo = rechargeMerNo;
        this.business = business;
        this.payType = payType;
        this.money = money;
        this.childMerchantID = childMerchantID;
        this.mchtNo = mchtNo;
        this.mchtName = mchtName;
        this.TransType = transType;
        this.GoodsId = goodsId;
        this.Num = num;
        this.adressID = adressID;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getRechargeMerNo() {
        return RechargeMerNo;
    }

    public void setRechargeMerNo(String rechargeMerNo) {
        RechargeMerNo = rechargeMerNo;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getChildMerchantID() {
        return childMerchantID;
    }

    public void setChildMerchantID(String childMerchantID) {
        this.childMerchantID = childMerchantID;
    }

    public String getMchtNo() {
        return mchtNo;
    }

    public void setMchtNo(String mchtNo) {
        this.mchtNo = mchtNo;
    }

    public String getMchtName() {
        return mchtName;
    }

    public void setMchtName(String mchtName) {
        this.mchtName = mchtName;
    }

    public String getTransType() {
        return TransType;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }

    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String goodsId) {
        GoodsId = goodsId;
    }

    public String getNum() {
        return Num;
    }

    public void setNum(String num) {
        Num = num;
    }

    public String getAdressID() {
        return adressID;
    }

    public void setAdressID(String adressID) {
        this.adressID = adressID;
    }
}
