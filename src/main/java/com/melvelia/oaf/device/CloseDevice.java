/*
 * Wraps the state code returned after asking the device to power off.
 */
package com.melvelia.oaf.device;

/**
 * 关机的结果; 0为成功
 */
public class CloseDevice {

    private int state;

    public int getState() {
        return state;
    }
}
