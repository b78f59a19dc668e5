package com.lanlador.paysdk.framework.beans;

import java.util.List;

/**
 * 支行列表(分页)
 */
public class BranchsResult extends General {
    private static final long serialVersionUID = 1L;
    private int items;
    private int page_size;
    private int page;
    private List<Branch> branchs;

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

    public List<Branch> getBranchs() {
        return branchs;
    }

    public void setBranchs(List<Branch> branchs) {
        this.branchs = branchs;
    }

}
