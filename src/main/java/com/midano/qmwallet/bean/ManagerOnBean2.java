/*
 * Holds twelve string values for one request, covering identity, contact, password, region and
 * link ids. All are set only by the constructor, with no getters or validation.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class ManagerOnBean2 implements Serializable {

    private static final long serialVersionUID = 4221240686999526711L;
    private String name;
    private String phoneNo;
    private String password;
    private String email;
    private String adressDetail;
    private String idCardNo;
    private String type;
    private String provinceId;
    private String cityId;
    private String thridData;
    private String merchantId;
    private String agentId;

    /**
     * The parameter order matches the field order. Every parameter is a String, so swapping two
     * still compiles, and password is stored as received.
     */
    public ManagerOnBean2(String name, String phoneNo, String password, String email, String adressDetail, String idCardNo, String type, String provinceId, String cityId, String thridData, String merchantId, String agentId) {
        this.name = name;
        this.phoneNo = phoneNo;
        this.password = password;
        this.email = email;
        this.adressDetail = adressDetail;
        this.idCardNo = idCardNo;
        this.type = type;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.thridData = thridData;
        this.merchantId = merchantId;
        this.agentId = agentId;
    }
}
