/*
 * One industry a merchant can choose: its business code, industry code and name, an image
 * description and a priority, all Strings kept as set. It implements Serializable directly and has
 * no success or code of its own; it appears as an element of IndustrySet's list.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 可选行业
 */
public class Industry implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String bizCode;
    private String imgDesc;
    private String industryCode;
    private String industryName;
    /**
     * Kept as text: any ordering by it must parse it first, since as strings "10" sorts before
     * "9".
     */
    private String priority;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getImgDesc() {
        return imgDesc;
    }

    public void setImgDesc(String imgDesc) {
        this.imgDesc = imgDesc;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

}
