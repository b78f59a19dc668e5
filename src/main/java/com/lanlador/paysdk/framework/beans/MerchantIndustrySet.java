/*
 * Adds to General's outcome the list of MerchantIndustry entries, stored by reference and null
 * until a reply sets it.
 */
package com.lanlador.paysdk.framework.beans;

import java.util.List;

/**
 * 商户行业列表
 */
public class MerchantIndustrySet extends General {
    private static final long serialVersionUID = 1L;
    private List<MerchantIndustry> merchantIndustryList;

    public List<MerchantIndustry> getMerchantIndustryList() {
        return merchantIndustryList;
    }

    public void setMerchantIndustryList(List<MerchantIndustry> merchantIndustryList) {
        this.merchantIndustryList = merchantIndustryList;
    }

}
