/*
 * Adds the trade number of the created order to General's outcome; null when the reply lacks it.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 创建订单的结果: 交易号
 */
public class OrderResult extends General {
    private static final long serialVersionUID = 1L;
    private String trade_no;

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

}
