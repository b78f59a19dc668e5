/*
 * Holds a merchant number with two int values, state and curpage. The only constructor requires
 * all three, so none can be left at a default.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class RedBagStateOnBean implements Serializable {

    private static final long serialVersionUID = 5824840924452694259L;
    private String merchantNo;
    private int state;
    private int curpage;

    public RedBagStateOnBean(String merchantNo,int state,int curpage ) {
        this.merchantNo = merchantNo;
        this.state = state;
        this.curpage = curpage;
    }
}
