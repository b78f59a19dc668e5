/*
 * Bundles small_merchant_id, terminal_no, pasm_no and a signature string set once in the
 * constructor. No signature is computed or checked here; the value passed in is stored unchanged.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * zft 签到
 */

public class ZftQianDaoOnBean implements Serializable {
    private static final long serialVersionUID = 3732841039567911878L;

    private String small_merchant_id;
    private String terminal_no;
    private String pasm_no;
    private String signature;

    public ZftQianDaoOnBean(String small_merchant_id, String terminal_no, String pasm_no, String signature) {
        this.small_merchant_id = small_merchant_id;
        this.terminal_no = terminal_no;
        this.pasm_no = pasm_no;
        this.signature = signature;
    }
}
