/*
 * Result of reading the serial number: a result code and the serial, read through getters.
 */
package com.melvelia.oaf.device;

/**
 * 读机身号的结果; 0为成功
 */
public class GetSNResult {

    private int result;
    private String sn;

    public int getResult() {
        return result;
    }

    public String getSN() {
        return sn;
    }
}
