/*
 * Pairs an SMS ID with a merchant ID, both strings set only through the constructor.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class SingnReadOnBean implements Serializable {

    private static final long serialVersionUID = -6426762265627994796L;
    private String smsId;
    private String merchantId;
    public SingnReadOnBean(String smsId, String merchantId) {
        this.smsId = smsId;
        this.merchantId = merchantId;
    }
}
