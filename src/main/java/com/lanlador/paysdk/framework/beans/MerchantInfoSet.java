package com.lanlador.paysdk.framework.beans;

import java.util.List;

/**
 * 商户列表(分页)
 */
public class MerchantInfoSet extends General {
    private static final long serialVersionUID = 1L;
    private int items;
    private int page_size;
    private int page;
    private List<MerchantInfo> merchants;

    public int getItems() {
        return items;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<MerchantInfo> getMerchants() {
        return merchants;
    }

    public void setMerchants(List<MerchantInfo> merchants) {
        this.merchants = merchants;
    }

}
