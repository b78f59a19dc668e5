/*
 * Carries a merchant number with string page index and size; index comes before size here, unlike
 * in ApplyRecordOnBean.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class CustomOnBean implements Serializable{
    private static final long serialVersionUID = 4900176098020012243L;
    private String merchantNo;
    private String pageIndex;
    private String pageSize;

    public CustomOnBean(String merchantNo, String pageIndex, String pageSize) {
        this.merchantNo = merchantNo;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
