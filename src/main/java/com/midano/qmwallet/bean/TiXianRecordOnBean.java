/*
 * Holds a merchant number with paging values. The constructor takes pageSize before pageIndex, the
 * reverse of ShareOnBean, and both are Strings, so swapping them still compiles.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class  TiXianRecordOnBean implements Serializable {
    private static final long serialVersionUID = 170580104929326336L;
    private String merchantNo;
    private String pageSize;
    private String pageIndex;

    public TiXianRecordOnBean(String merchantNo, String pageSize, String pageIndex) {
        this.merchantNo = merchantNo;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

}
