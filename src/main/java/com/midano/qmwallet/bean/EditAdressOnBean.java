/*
 * Carries nine string values, all fixed at construction, and has no getters or setters, so the
 * fields can be reached only through reflection or Java serialization.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class EditAdressOnBean implements Serializable {
    private static final long serialVersionUID = -8132168568944589825L;
    private String MerchantNo;
    private String CityName;
    private String AreaName;
    private String DetailAdress;
    private String ProviceName;
    private String PhoneNumber;
    private String Name;
    private String ZipCode;
    private String ID;

    /**
     * All nine parameters are Strings, so swapped arguments still compile. The order here puts
     * proviceName before cityName, which differs from the field declarations.
     */
    public EditAdressOnBean(String merchantNo, String proviceName, String cityName, String areaName, String detailAdress, String phoneNumber, String name, String zipCode,String ID) {
        MerchantNo = merchantNo;
        ProviceName = proviceName;
        CityName = cityName;
        AreaName = areaName;
        DetailAdress = detailAdress;
        PhoneNumber = phoneNumber;
        Name = name;
        ZipCode = zipCode;
        this.ID = ID;
    }
}
