/*
 * An industry entry in a merchant-industry list: id, name, image description and priority, all
 * Strings kept as set. Like Industry it has no reply status of its own; MerchantIndustrySet
 * carries that. The priority is text, so ordering by it needs parsing first.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 商户行业
 */
public class MerchantIndustry implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String industryId;
    private String industryName;
    private String imgDesc;
    private String priority;

    public String getIndustryId() {
        return industryId;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getImgDesc() {
        return imgDesc;
    }

    public void setImgDesc(String imgDesc) {
        this.imgDesc = imgDesc;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

}
