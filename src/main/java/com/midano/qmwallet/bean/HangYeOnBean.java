/*
 * Holds three strings fixed at construction. Note that agentID is a String here, while
 * IntergralJingLingOnBean stores its agentId as an int.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class HangYeOnBean implements Serializable {
    private static final long serialVersionUID = -8750327424665659547L;
    private String channelType;
    private String payClass;
    private String agentID;
    public HangYeOnBean(String channelType, String payClass, String agentID) {
        this.channelType = channelType;
        this.payClass = payClass;
        this.agentID = agentID;
    }
}
