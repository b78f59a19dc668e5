/*
 * Bundles nine store values for an add-store request; the constructor fills every field, and the
 * class offers no way to read or change them except reflection or Java serialization.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class AddStoreOnBean implements Serializable {
    private static final long serialVersionUID = -4960078474077381746L;
    private String merchantNo;
    private String merchantName;
    private String merchantMccType;
    private String merchantMccTypeName;
    private String province;
    private String city;
    private String area;
    private String routingType;
    /**
     * Only sort is a primitive; every other field is a string and may hold null.
     */
    private int sort;

    public AddStoreOnBean(String merchantNo, String merchantName, String merchantMccType, String merchantMccTypeName, String province, String city, String area, String routingType, int sort) {
        this.merchantNo = merchantNo;
        this.merchantName = merchantName;
        this.merchantMccType = merchantMccType;
        this.merchantMccTypeName = merchantMccTypeName;
        this.province = province;
        this.city = city;
        this.area = area;
        this.routingType = routingType;
        this.sort = sort;
    }
}
