/*
 * Wraps a single int agentId, set by the constructor, as a serializable request.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class DotsOnBean implements Serializable{
    private static final long serialVersionUID = 7956302423022918848L;
    private int agentId;

    public DotsOnBean(int agentId) {
        this.agentId = agentId;
    }
}
