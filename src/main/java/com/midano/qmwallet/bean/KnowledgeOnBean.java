/*
 * Bundles a merchant number, a routing type, an agent id and paging values, all set only by the
 * constructor. There are no getters, and no range checks, so a zero or negative pageIndex or
 * pageSize is stored as given.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class KnowledgeOnBean implements Serializable{

    private static final long serialVersionUID = 5922586601491076418L;

    private String merchantNO;
    private String routingType;
    private int agentId;
    private int  pageIndex;
    private int  pageSize;

    public KnowledgeOnBean(String merchantNO, String routingType, int agentId, int pageIndex, int pageSize) {
        this.merchantNO = merchantNO;
        this.routingType = routingType;
        this.agentId = agentId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

   }
