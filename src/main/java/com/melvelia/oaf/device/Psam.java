/*
 * Wraps the state code of a PSAM setting, read through getState.
 */
package com.melvelia.oaf.device;

/**
 * 设置PSAM的结果; 0为成功
 */
public class Psam {

    private int state;

    public int getState() {
        return state;
    }
}
