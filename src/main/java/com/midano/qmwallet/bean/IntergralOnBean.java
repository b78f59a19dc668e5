/*
 * Stores a merchantNo, an integral value and a signDate, all as Strings fixed by the constructor,
 * with no accessor to read them back.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class IntergralOnBean implements Serializable {
    private static final long serialVersionUID = -9083289496499311852L;
    private String merchantNo;
    private String integral;
    private String signDate;

    public IntergralOnBean(String merchantNo, String integral, String signDate) {
        this.merchantNo = merchantNo;
        this.integral = integral;
        this.signDate = signDate;
    }
}
