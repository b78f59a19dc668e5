/*
 * Carries a phone string and an agent id, which is kept as a string here. Both are set only by the
 * constructor and exposed by no getter.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class ManagerOnBean implements Serializable{

    private static final long serialVersionUID = -4568238395592121625L;
    private String phone;
    private String agentId;

    public ManagerOnBean(String phone, String agentId) {
        this.phone = phone;
        this.agentId = agentId;
    }
}
