/*
 * Serializable holder of five values, TransType, TransKey, TrasnTimeSpan, SMSPushID and
 * MerchantID, set together by the constructor and then read or replaced one by one. Its first
 * three fields repeat AdressListOnBean's, but its merchant field is named MerchantID rather than
 * MerchantNo.
 */
package com.midano.qmwallet.model;

import java.io.Serializable;

public class PhotoBean1 implements Serializable {
    private static final long serialVersionUID = 3872291989988856809L;
    private String TransType;
    private String TransKey;
    /**
     * A long, so it cannot be null; callers must supply a number even where the String fields
     * could take null.
     */
    private long TrasnTimeSpan;
    private String SMSPushID;
    private String MerchantID;

    /**
     * The this. prefix is needed only for SMSPushID, whose parameter has exactly the field's name;
     * the other parameters differ from their fields in case.
     */
    public PhotoBean1(String transType, String transKey, long trasnTimeSpan, String SMSPushID, String merchantID) {
        TransType = transType;
        TransKey = transKey;
        TrasnTimeSpan = trasnTimeSpan;
        this.SMSPushID = SMSPushID;
        MerchantID = merchantID;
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

    public String getSMSPushID() {
        return SMSPushID;
    }

    public void setSMSPushID(String SMSPushID) {
        this.SMSPushID = SMSPushID;
    }

    public String getMerchantID() {
        return MerchantID;
    }

    public void setMerchantID(String merchantID) {
        MerchantID = merchantID;
    }
}
