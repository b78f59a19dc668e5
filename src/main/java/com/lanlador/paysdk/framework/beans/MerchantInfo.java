package com.lanlador.paysdk.framework.beans;

import java.io.Serializable;

/**
 * A merchant the payer may pick for a payment.
 */
public class MerchantInfo implements Serializable {
    private static final long serialVersionUID = 2338019467019532190L;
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
