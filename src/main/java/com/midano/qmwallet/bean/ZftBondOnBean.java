/*
 * Bundles small_merchant_id, terminal_no, bindStatus and a signature string, all fixed at
 * construction. The bean neither computes nor verifies signature; it stores whatever the caller
 * passes.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * zft  绑定商户
 */

public class ZftBondOnBean implements Serializable {
    private static final long serialVersionUID = -674109392723789606L;

    private String small_merchant_id;
    private String terminal_no;
    private String bindStatus;
    private String signature;

    public ZftBondOnBean(String small_merchant_id, String terminal_no, String bindStatus, String signature) {
        this.small_merchant_id = small_merchant_id;
        this.terminal_no = terminal_no;
        this.bindStatus = bindStatus;
        this.signature = signature;
    }
}
