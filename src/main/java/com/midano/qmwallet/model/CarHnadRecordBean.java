/*
 * Serializable holder of one record with twelve fields: two ints, ID and CheckState, and ten
 * Strings. The Strings cover a person's contact and identity data, a type name, an add time, an
 * address, payment fields, an attachment URL and a type id. The constructor sets all twelve at
 * once, and getters and setters then read or replace single fields with no checks or conversions.
 */
package com.midano.qmwallet.model;

import java.io.Serializable;

public class CarHnadRecordBean implements Serializable {
    /**
     * A negative value is valid for this long id; only equality with the id stored in a serialized
     * stream matters.
     */
    private static final long serialVersionUID = -6954687900122281157L;
    private int ID;
    private String Name;
    private String PhoneNumber;
    private String IDCardNumber;
    private String TypeName;
    private String AddTime;
    /**
     * An int, so a record never given a state still reads 0 rather than null; what each number
     * means is not decided in this class.
     */
    private int CheckState;
    private String Address;
    /**
     * Held as a String, not a number, so any arithmetic on it needs parsing first, e.g.
     * Double.parseDouble("1500.5").
     */
    private String Downpayment;
    private String IsPayDingJin;
    private String AnnexUrl;
    private String CarTypeID;

    /**
     * Twelve parameters, mostly consecutive Strings, so a swapped argument compiles silently;
     * cartypeid comes last even though its getter and setter are listed first.
     */
    public CarHnadRecordBean(int iD, String name, String phoneNumber, String iDCardNumber, String typeName, String addTime, int checkState, String address, String downpayment, String isPayDingJin, String annexUrl,String cartypeid) {
        ID = iD;
        Name = name;
        PhoneNumber = phoneNumber;
        IDCardNumber = iDCardNumber;
        TypeName = typeName;
        AddTime = addTime;
        CheckState = checkState;
        Address = address;
        Downpayment = downpayment;
        IsPayDingJin = isPayDingJin;
        AnnexUrl = annexUrl;
        CarTypeID = cartypeid;
    }

    public String getCarTypeID() {
        return CarTypeID;
    }

    public void setCarTypeID(String carTypeID) {
        CarTypeID = carTypeID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getIDCardNumber() {
        return IDCardNumber;
    }

    public void setIDCardNumber(String iDCardNumber) {
        IDCardNumber = iDCardNumber;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public int getCheckState() {
        return CheckState;
    }

    public void setCheckState(int checkState) {
        CheckState = checkState;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDownpayment() {
        return Downpayment;
    }

    public void setDownpayment(String downpayment) {
        Downpayment = downpayment;
    }

    public String getIsPayDingJin() {
        return IsPayDingJin;
    }

    public void setIsPayDingJin(String isPayDingJin) {
        IsPayDingJin = isPayDingJin;
    }

    public String getAnnexUrl() {
        return AnnexUrl;
    }

    public void setAnnexUrl(String annexUrl) {
        AnnexUrl = annexUrl;
    }
}
