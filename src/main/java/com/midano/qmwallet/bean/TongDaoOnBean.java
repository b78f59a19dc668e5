/*
 * Holds a payType, an int payClass, an int agentID, a merchant number and an optional abroad
 * string. The four-argument constructor leaves abroad null. The five-argument one also sets
 * abroad, repeating the four shared assignments rather than chaining to the shorter constructor,
 * so a change to one constructor must be copied to the other.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * 实名与认证通道入参
 * description： TongDaoOnBean.java
 */

public class TongDaoOnBean implements Serializable {
    private static final long serialVersionUID = 806862292205962437l;


    private String payType;
    private int payClass;
    private int agentID;
    private String merchantNo;
    private String abroad;

    public TongDaoOnBean(String payType, int payClass, int agentID, String merchantNo) {
        this.payType = payType;
        this.payClass = payClass;
        this.agentID = agentID;
        this.merchantNo = merchantNo;
    }

    public TongDaoOnBean(String payType, int payClass, int agentID, String merchantNo,String abroad) {
        this.payType = payType;
        this.payClass = payClass;
        this.agentID = agentID;
        this.merchantNo = merchantNo;
        this.abroad = abroad;
    }
}
