/*
 * Carries a paged record query: merchant number, page size and index, phone number and name, all
 * strings set by the constructor.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class ApplyRecordOnBean implements Serializable{
    private static final long serialVersionUID = 7071610452814413460L;
    private String merchantNo;
    /**
     * Page size and index are strings here, unlike the int paging in CarOnBean.
     */
    private String pageSize;
    private String pageIndex;
    private String phoneNumber;
    private String name;

    public ApplyRecordOnBean(String merchantNo, String pageSize, String pageIndex, String phoneNumber, String name) {
        this.merchantNo = merchantNo;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.phoneNumber = phoneNumber;
        this.name = name;
    }
}
