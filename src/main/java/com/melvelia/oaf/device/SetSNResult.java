/*
 * Wraps the result code from writing the serial number.
 */
package com.melvelia.oaf.device;

/**
 * 设置机身号的结果; 0为成功
 */
public class SetSNResult {

    private int result;

    public int getResult() {
        return result;
    }
}
