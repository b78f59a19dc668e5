package com.lanlador.paysdk.framework.beans;

/**
 * 支付结果
 */
public class PayOrderResult extends General {
    private static final long serialVersionUID = 1L;
}
