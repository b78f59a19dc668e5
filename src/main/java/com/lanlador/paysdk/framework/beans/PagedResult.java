/*
 * Paging counts shared by list replies: total items, page size and page number as ints, each 0
 * when a reply leaves it unset.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 分页列表的公共部分: 总条数、每页条数和页码(服务端的paginator)
 */
public class PagedResult extends General {
    private static final long serialVersionUID = 1L;
    private int items;
    private int page_size;
    /**
     * Whether pages count from 0 or 1 is decided by the server, not here.
     */
    private int page;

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
}
