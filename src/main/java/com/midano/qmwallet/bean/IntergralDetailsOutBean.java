/*
 * Holds four strings for one record, each null until its setter runs. Unlike the other beans with
 * nResul it has no result code, message or nested class.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class IntergralDetailsOutBean implements Serializable {
    private static final long serialVersionUID = 1790712707445473537L;
    private String Merchant_Id;
    /**
     * A String, so arithmetic needs parsing first, e.g. Integer.parseInt("20") gives 20.
     */
    private String Integral;
    private String AddTime;
    private String Type;

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }

    public String getMerchant_Id() {
        return Merchant_Id;
    }

    public void setMerchant_Id(String merchant_Id) {
        Merchant_Id = merchant_Id;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
