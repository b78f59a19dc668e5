/*
 * Serializable holder of one address record made of eleven String fields: location parts, contact
 * details, identifiers and two flags. One constructor fills them all, and getters and setters then
 * read or replace them one at a time. No field is checked or derived, so whatever the constructor
 * or a setter receives, including null, is stored and returned unchanged.
 */
package com.midano.qmwallet.model;

import java.io.Serializable;

public class AdressOutBean implements Serializable {
    /**
     * Fixed stream version id; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4211676287379524213L;
    private String AreaName;
    private String CityName;
    private String DetailAdress;
    private String ID;
    /**
     * IsShow and IsDefault are Strings, not booleans, so their allowed values are set by whoever
     * fills them; this class compares nothing.
     */
    private String IsShow;
    private String MerchantNo;
    private String Name;
    private String PhoneNumber;
    private String ProviceName;
    private String ZipCode;
    private String IsDefault;

    /**
     * All eleven parameters are Strings, so passing them in the wrong order still compiles; the
     * order is area, city, detail, id, show flag, merchant number, name, phone, province, zip,
     * then default flag.
     */
    public AdressOutBean(String areaName, String cityName, String detailAdress, String iD, String isShow, String merchantNo, String name, String phoneNumber, String proviceName, String zipCode, String isDefault) {
        AreaName = areaName;
        CityName = cityName;
        DetailAdress = detailAdress;
        ID = iD;
        IsShow = isShow;
        MerchantNo = merchantNo;
        Name = name;
        PhoneNumber = phoneNumber;
        ProviceName = proviceName;
        ZipCode = zipCode;
        IsDefault = isDefault;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getDetailAdress() {
        return DetailAdress;
    }

    public void setDetailAdress(String detailAdress) {
        DetailAdress = detailAdress;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getIsShow() {
        return IsShow;
    }

    public void setIsShow(String isShow) {
        IsShow = isShow;
    }

    public String getMerchantNo() {
        return MerchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        MerchantNo = merchantNo;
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

    public String getProviceName() {
        return ProviceName;
    }

    public void setProviceName(String proviceName) {
        ProviceName = proviceName;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public String getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(String isDefault) {
        IsDefault = isDefault;
    }
}
