/*
 * Holds a TransType, a TransKey, a long TrasnTimeSpan and a merchant number, set only by the
 * constructor. TrasnTimeSpan is a primitive long, so unlike the three string fields it can never
 * be null.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class Tab1OnBean implements Serializable {
    private static final long serialVersionUID = 1592973238256837660L;
    private String TransType;
    private String TransKey;
    private long TrasnTimeSpan;
    private String MerchantNo;

    public Tab1OnBean(String transType, String transKey, long trasnTimeSpan, String merchantNo) {
        TransType = transType;
        TransKey = transKey;
        TrasnTimeSpan = trasnTimeSpan;
        MerchantNo = merchantNo;
    }
}
