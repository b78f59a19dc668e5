/*
 * Sign-in result with no fields beyond those of General.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 设备签到结果(无需签到时)
 */
public class DevSignWorkkey extends General {
    private static final long serialVersionUID = 1L;
}
