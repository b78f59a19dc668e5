/*
 * Success here is 1, not 0 as in the other result classes.
 */
package com.melvelia.oaf.device;

/**
 * 固件升级包的应答; 1为设备已收下, 其他为失败
 */
public class ResultUpdateAppFirmware {

    private int respondState;

    public int getRespondState() {
        return respondState;
    }
}
