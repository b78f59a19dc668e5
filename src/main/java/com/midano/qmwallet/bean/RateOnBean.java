/*
 * Pairs a merchant number with an int agent ID; both are set only in the constructor, since the
 * class has no setters or getters.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class RateOnBean implements Serializable {
    private static final long serialVersionUID = -5638907926427923698L;
    private String merchantNo;
    private int agentID;
    public RateOnBean(String merchantNo, int agentID) {
        this.merchantNo = merchantNo;
        this.agentID = agentID;
    }
}
