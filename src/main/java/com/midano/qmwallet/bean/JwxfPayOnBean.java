/*
 * Carries four request values that are set once through the constructor. There are no getters, so
 * the fields can only be read through field access such as Java serialization.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class JwxfPayOnBean implements Serializable{

    private static final long serialVersionUID = 8793376806075139217L;
    private String payType;
    private int  payClass;
    private int  agentID;

    public JwxfPayOnBean(String payType, int payClass, int agentID, int abroad) {
        this.payType = payType;
        this.payClass = payClass;
        this.agentID = agentID;
        this.abroad = abroad;
    }

    private int  abroad;
}
