/*
 * Holds an int agentId and a string type for a banner request, both set once by the constructor.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class BannerOnBean implements Serializable{
    private static final long serialVersionUID = -476255432024783304L;
    private int agentId;
    private String type;

    public BannerOnBean(int agentId, String type) {
        this.agentId = agentId;
        this.type = type;
    }
}
