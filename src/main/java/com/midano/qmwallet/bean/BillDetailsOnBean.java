/*
 * Carries a paged query bounded by startDate and endDate, with merchant number and type, all
 * strings set by the constructor.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class BillDetailsOnBean implements Serializable{
    private static final long serialVersionUID = 6998699335916953330L;
    private String startDate;
    private String endDate;
    private String merchantNo;
    private String type;
    /**
     * The paging values are strings, so the caller formats the numbers before passing them in.
     */
    private String pageSize;
    private String pageIndex;

    public BillDetailsOnBean(String startDate, String endDate, String merchantNo, String type, String pageSize, String pageIndex) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.merchantNo = merchantNo;
        this.type = type;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }
}
