/*
 * Adds to General's outcome the provinces with merchants, each carrying its own city list, so one
 * reply holds the whole area tree.
 */
package com.lanlador.paysdk.framework.beans;

import java.util.List;

/**
 * 按省市分组的商户
 */
public class MerchantProvinceSet extends General {
    private static final long serialVersionUID = 1L;
    private List<MerchantProvince> merchantProvinceList;

    public List<MerchantProvince> getMerchantProvinceList() {
        return merchantProvinceList;
    }

    public void setMerchantProvinceList(List<MerchantProvince> merchantProvinceList) {
        this.merchantProvinceList = merchantProvinceList;
    }

}
