/*
 * Holds a merchant number and an agent id, with getters and setters, so unlike most of the
 * neighbouring request beans both values can be read or changed after construction.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class MessageOnBean implements Serializable{

    private static final long serialVersionUID = 4524449746665140077L;
    /**
     * The parameter agentID is stored in the field agentId. The setters accept a null merchant
     * number and any int.
     */
    public MessageOnBean(String merchantNo, int agentID) {
        this.merchantNo = merchantNo;
        this.agentId = agentID;
    }

    private String merchantNo;
    private int agentId;

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

}
