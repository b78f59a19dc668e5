/*
 * Holds paging and filter numbers for a query, page size, page index, a Class value and an
 * agentID, all set once by the constructor.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class VideoOnBean implements Serializable {
    private static final long serialVersionUID = -5087500173524770455L;

    private int PageSize;
    private int pageIndex;
    private int Class;
    private int agentID;

    public VideoOnBean(int pageSize, int pageIndex, int aClass, int agentID) {
        PageSize = pageSize;
        this.pageIndex = pageIndex;
        Class = aClass;
        this.agentID = agentID;
    }
}
