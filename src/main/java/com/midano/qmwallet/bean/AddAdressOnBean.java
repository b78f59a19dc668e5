/*
 * Bundles the eight address values of an add-address request; the constructor sets them all, and
 * with no getters or setters they are read only through reflection or Java serialization.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class AddAdressOnBean implements Serializable{

    private static final long serialVersionUID = 6303672735883050304L;
    private String MerchantNo;
    private String ProviceName;
    private String CityName;
    private String AreaName;
    private String DetailAdress;
    private String PhoneNumber;
    private String Name;
    private String ZipCode;

    public AddAdressOnBean(String merchantNo, String proviceName, String cityName, String areaName, String detailAdress, String phoneNumber, String name, String zipCode) {
        // Case differs between each field and its parameter, so these assignments need no this.
        // prefix.
        MerchantNo = merchantNo;
        ProviceName = proviceName;
        CityName = cityName;
        AreaName = areaName;
        DetailAdress = detailAdress;
        PhoneNumber = phoneNumber;
        Name = name;
        ZipCode = zipCode;
    }
}
