/*
 * Wraps a single int agentId, set by the constructor, as a serializable request body.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class AgendIdOnBean implements Serializable{
    private static final long serialVersionUID = -7950668556823892564L;
    private int agentId;

    public AgendIdOnBean(int agentId) {
        this.agentId = agentId;
    }
}
