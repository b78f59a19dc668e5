/*
 * Serializable pair of id and name for a merchant named by the integrating app. BusiInfo holds it,
 * and both fields stay null until their setters run.
 */
package com.lanlador.paysdk.framework;

import java.io.Serializable;

/**
 * 接入方在startPay时指定的外部商户
 */
public class MerchantInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String merchantId;
    private String merchantName;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
