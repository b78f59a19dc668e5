/*
 * One page of MerchantInfo entries; the paging counts come from PagedResult and the list is null
 * until set.
 */
package com.lanlador.paysdk.framework.beans;

import java.util.List;

/**
 * 商户列表(分页)
 */
public class MerchantInfoSet extends PagedResult {
    private static final long serialVersionUID = 1L;
    private List<MerchantInfo> merchants;

    public List<MerchantInfo> getMerchants() {
        return merchants;
    }

    public void setMerchants(List<MerchantInfo> merchants) {
        this.merchants = merchants;
    }

}
