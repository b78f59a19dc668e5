/*
 * One merchant shown for picking: its id and name, industry and address text, activity and
 * suggestion descriptions, and a status, all Strings held as set with no checks. It implements
 * Serializable but not General, so it has no success or code; the reply status lives on
 * MerchantInfoSet.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * A merchant the payer may pick for a payment.
 */
public class MerchantInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String merchantId;
    private String merchantName;
    private String industryDescription;
    private String address;
    private String activityDesc;
    private String suggestDesc;
    /**
     * Compared by callers as text; this class gives none of its values a meaning.
     */
    private String status;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getIndustryDescription() {
        return industryDescription;
    }

    public void setIndustryDescription(String industryDescription) {
        this.industryDescription = industryDescription;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getSuggestDesc() {
        return suggestDesc;
    }

    public void setSuggestDesc(String suggestDesc) {
        this.suggestDesc = suggestDesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
