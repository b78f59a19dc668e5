/*
 * Wraps one state code for a Bluetooth address change, read through getState.
 */
package com.melvelia.oaf.device;

/**
 * 设置蓝牙地址的结果; 0为成功
 */
public class BMac {

    private int state;

    public int getState() {
        return state;
    }
}
