/*
 * Adds no fields: the outcome is General's success, code and message.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 验证码发送结果
 */
public class FourGetCodeResult extends General {
    private static final long serialVersionUID = 1L;
}
