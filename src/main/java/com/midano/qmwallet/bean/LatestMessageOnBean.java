/*
 * Carries a merchant's numeric id, an agent id and a merchant number, set only by the constructor.
 * There are no getters, so the fields can be read only through field access such as serialization.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class LatestMessageOnBean implements Serializable{

    private static final long serialVersionUID = 7013973976458137493L;
    private int merchantID;
    private int  agentId;
    private String merchantNo;

    public LatestMessageOnBean(int merchantID, int agentId, String merchantNo) {
        this.merchantID = merchantID;
        this.agentId = agentId;
        this.merchantNo = merchantNo;
    }
}
