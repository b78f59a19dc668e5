/*
 * Holds an agent ID with a page index and page size, all strings. The two paging fields are
 * declared after the constructor, which Java allows for instance fields without changing how they
 * are assigned.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class ShareOnBean implements Serializable {
    private static final long serialVersionUID = -2484842767707186794L;
    private String agentId;

    public ShareOnBean(String agentId, String pageIndex, String pageSize) {
        this.agentId = agentId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    private String pageIndex;
    private String pageSize;
}
