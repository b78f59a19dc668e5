/*
 * Serializable holder of four values, TransType, TransKey, TrasnTimeSpan and MerchantNo. The
 * constructor sets all four together, and each can then be read or replaced through its own getter
 * and setter. There is no no-argument constructor, so code that builds one must supply every
 * value.
 */
package com.midano.qmwallet.model;

import java.io.Serializable;

public class AdressListOnBean implements Serializable {
    private static final long serialVersionUID = 1858023487867316573L;
    private String TransType;
    private String TransKey;
    /**
     * Primitive long, so it can never be null; a caller must pass a number, e.g. 0, where the
     * String fields could take null.
     */
    private long TrasnTimeSpan;
    private String MerchantNo;

    public AdressListOnBean(String transType, String transKey, long trasnTimeSpan, String merchantNo) {
        TransType = transType;
        TransKey = transKey;
        TrasnTimeSpan = trasnTimeSpan;
        MerchantNo = merchantNo;
    }

    public String getTransType() {
        return TransType;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }

    public String getTransKey() {
        return TransKey;
    }

    public void setTransKey(String transKey) {
        TransKey = transKey;
    }

    public long getTrasnTimeSpan() {
        return TrasnTimeSpan;
    }

    public void setTrasnTimeSpan(long trasnTimeSpan) {
        TrasnTimeSpan = trasnTimeSpan;
    }

    public String getMerchantNo() {
        return MerchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        MerchantNo = merchantNo;
    }
}
