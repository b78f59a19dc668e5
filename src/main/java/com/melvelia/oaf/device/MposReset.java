/*
 * Wraps the result code of a device reset, read through getResult.
 */
package com.melvelia.oaf.device;

/**
 * 复位的结果; 0为成功
 */
public class MposReset {

    private int result;

    public int getResult() {
        return result;
    }
}
