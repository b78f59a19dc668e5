/*
 * Serializable value holder for the industry a payment runs under: a name, an industry code and a
 * bizCode, all text and null until set. BusiInfo carries one. The fixed serialVersionUID means any
 * field change matters to stored serialized copies.
 */
package com.lanlador.paysdk.framework;

import java.io.Serializable;

/**
 * The industry a payment is made under.
 */
public class IndustryInfo implements Serializable {
    private static final long serialVersionUID = -1510349604522106652L;
    private String industryName;
    private String industryCode;
    private String bizCode;

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getIndustryName() {
        return industryName;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public String getBizCode() {
        return bizCode;
    }
}
