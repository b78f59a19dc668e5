/*
 * Wraps one state code for a Bluetooth name change, read through getState.
 */
package com.melvelia.oaf.device;

/**
 * 设置蓝牙名称的结果; 0为成功
 */
public class BName {

    private int state;

    public int getState() {
        return state;
    }
}
