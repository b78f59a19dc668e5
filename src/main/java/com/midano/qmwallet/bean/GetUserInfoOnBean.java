/*
 * Wraps a single merchantNo string, set once by the constructor and not exposed by any accessor.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class GetUserInfoOnBean implements Serializable{
    private static final long serialVersionUID = -6838053315422923949L;
    private String merchantNo;

    public GetUserInfoOnBean(String merchantNo) {
        this.merchantNo = merchantNo;
    }
}
