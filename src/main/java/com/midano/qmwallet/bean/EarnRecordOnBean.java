/*
 * Carries a merchant number with string page size and index, in that order, for a paged record
 * request.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class EarnRecordOnBean implements Serializable {
    private static final long serialVersionUID = -5277289117390669724L;
    private String merchantNo;
    private String pageSize;
    private String pageIndex;

    public EarnRecordOnBean(String merchantNo, String pageSize, String pageIndex) {
        this.merchantNo = merchantNo;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }
}
