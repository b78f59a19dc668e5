/*
 * Wraps MAC bytes; check for null before use, since null means timeout.
 */
package com.melvelia.oaf.pinpad;

/**
 * MAC计算结果; null表示超时
 */
public class PinpadMacData {

    private byte[] macData;

    public byte[] getMacData() {
        return macData;
    }
}
