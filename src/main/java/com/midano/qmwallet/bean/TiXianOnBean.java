/*
 * Holds a merchant number, a postMone value and a balanceType, all as strings fixed by the
 * constructor. The amount travels as text, so its format depends entirely on the caller.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class TiXianOnBean  implements Serializable {
    private static final long serialVersionUID = -5986970265168262031L;
    private String merchantNo;
    private String postMone;
    private String balanceType;

    public  TiXianOnBean (String merchantNo, String postMone, String balanceType) {
        this.merchantNo = merchantNo;
        this.postMone = postMone;
        this.balanceType = balanceType;
    }
}
