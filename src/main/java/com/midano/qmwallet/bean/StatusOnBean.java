/*
 * Holds a merchant number and a routype string. The constructor sets both, and the setters can
 * replace either one later. The getters return the stored values unchanged.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * description： StatusOnBean.java
 */

public class StatusOnBean implements Serializable {

    private static final long serialVersionUID = -2390938844426924807L;

    private String mchtNo;
    private String routype;

    public StatusOnBean(String mchtNo, String routype) {
        this.mchtNo = mchtNo;
        this.routype = routype;
    }

    public String getMchtNo() {
        return mchtNo;
    }

    public void setMchtNo(String mchtNo) {
        this.mchtNo = mchtNo;
    }

    public String getRoutype() {
        return routype;
    }

    public void setRoutype(String routype) {
        this.routype = routype;
    }
}
