/*
 * Wraps a single agent ID as an int, while ShareOnBean carries its agent ID as a String along with
 * paging values.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class Share2OnBean implements Serializable {
    private static final long serialVersionUID = 830890537334312757L;
    private int agentId;

    public Share2OnBean(int agentId) {
        this.agentId = agentId;
    }
}
