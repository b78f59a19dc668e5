/*
 * Carries the same date range, merchant, type and paging fields as BillDetailsOnBean plus a state
 * string, all set by the constructor.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class BillOnBean implements Serializable{
    private static final long serialVersionUID = 796669956513078614L;
    private String startDate;
    private String endDate;
    private String merchantNo;
    private String type;
    private String pageSize;
    private String pageIndex;
    /**
     * state is the only field not found in BillDetailsOnBean; like the rest it is stored exactly
     * as passed.
     */
    private String state;

    public BillOnBean(String startDate, String endDate, String merchantNo, String type, String pageSize, String pageIndex, String state) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.merchantNo = merchantNo;
        this.type = type;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.state = state;
    }
}
