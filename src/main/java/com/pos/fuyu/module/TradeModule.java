/*
 * Serializable description of the order a payment is made for, set field by field from the
 * server's order. Amounts, dates, times and coordinates are all held as strings, so no parsing or
 * range check happens here.
 */
package com.pos.fuyu.module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The order a phone-NFC payment is made for, as the server's phone-POS order returned it.
 */
public class TradeModule implements Serializable {
    /**
     * A fixed id keeps serialized orders readable after members change.
     */
    private static final long serialVersionUID = 1882270553326394512L;
    /** 商户编码 */
    private String memberCode;
    /** 请求方流水号 */
    private String systrace;
    /**
     * Date and time are separate strings, and no format is checked here.
     */
    private String txnDate;
    private String txnTime;
    /** 交易金额, in fen */
    private String tranAmount;
    private String orderCode;
    /** 网关编码 */
    private String netCode;
    private String manufacturer;
    private String deviceType;
    /** 设备唯一标志 */
    private String serialNum;
    /** "lat,lng" */
    private String location;
    /**
     * Filled by the caller; this class looks nothing up itself.
     */
    private String ip;
    /** The merchant's credit card numbers. */
    private ArrayList<String> cardList;

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getSystrace() {
        return systrace;
    }

    public void setSystrace(String systrace) {
        this.systrace = systrace;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public String getTxnTime() {
        return txnTime;
    }

    public void setTxnTime(String txnTime) {
        this.txnTime = txnTime;
    }

    public String getTranAmount() {
        return tranAmount;
    }

    public void setTranAmount(String tranAmount) {
        this.tranAmount = tranAmount;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getNetCode() {
        return netCode;
    }

    public void setNetCode(String netCode) {
        this.netCode = netCode;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Keeps the caller's own list, not a copy, so later changes to that list show here. The field
     * is an ArrayList rather than a List because ArrayList is Serializable, and a List-typed field
     * would not guarantee that.
     */
    public void setCardList(ArrayList<String> cardList) {
        this.cardList = cardList;
    }
}
