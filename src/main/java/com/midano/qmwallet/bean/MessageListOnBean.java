/*
 * Holds a merchant number, a page size and a page index, all as strings set by the constructor.
 * The constructor takes pageSize before pageIndex, so callers must pass them in that order.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class MessageListOnBean implements Serializable{

    private static final long serialVersionUID = -6960901605701851844L;
    private String merchantNo;
    private String pageSize;
    private String pageIndex;

    public MessageListOnBean(String merchantNo, String pageSize, String pageIndex) {
        this.merchantNo = merchantNo;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }
}
