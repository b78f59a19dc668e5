/*
 * Card-change result that adds nothing to General beyond its serialVersionUID.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 结算卡修改结果
 */
public class CardResult extends General {
    private static final long serialVersionUID = 1L;
}
