/*
 * Packs six string request values, fixed at construction, with no getters or checks.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class LklJiaoYiOnBean implements Serializable{

  private static final long serialVersionUID = -2840821847855095120L;
  private String orderNo;
  private String shopNo;
    private String system;
    private String amount;
    private String callbackUrl;
    private String notifyUrl;

    /**
     * The parameters run orderNo, shopNo, amount, system, which is not the field order, so callers
     * must pass amount third and system fourth. Every parameter is a String, so a swap still
     * compiles.
     */
    public LklJiaoYiOnBean(String orderNo, String shopNo, String amount, String system, String callbackUrl, String notifyUrl) {
        this.orderNo = orderNo;
        this.shopNo = shopNo;
        this.amount = amount;
        this.system = system;
        this.callbackUrl = callbackUrl;
        this.notifyUrl = notifyUrl;
    }
}
