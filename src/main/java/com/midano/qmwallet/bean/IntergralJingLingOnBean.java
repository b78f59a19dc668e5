/*
 * Holds an int agentId, a routing string and two int paging values, all set once in the
 * constructor. It does not implement Serializable, so Java serialization of it throws
 * NotSerializableException.
 */
package com.midano.qmwallet.bean;

public class IntergralJingLingOnBean {
    private int agentId;
    private String routingType;
    private int pageIndex;
    private int pageSize;

    public IntergralJingLingOnBean(int agentId, String routingType, int pageIndex, int pageSize) {
        this.agentId = agentId;
        this.routingType = routingType;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
