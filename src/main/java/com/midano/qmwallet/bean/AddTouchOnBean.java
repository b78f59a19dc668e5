/*
 * Holds a merchant number and a routintType string for a request, both set once by the
 * constructor.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class AddTouchOnBean implements Serializable{
    private static final long serialVersionUID = 3468469500962150445L;
    private String merchantNo;
    private String routintType;

    public AddTouchOnBean(String merchantNo, String routintType) {
        this.merchantNo = merchantNo;
        this.routintType = routintType;
    }
}
