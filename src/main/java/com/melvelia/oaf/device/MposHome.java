/*
 * Wraps the result code from sending the device back to its main screen.
 */
package com.melvelia.oaf.device;

/**
 * 回到主界面的结果; 0为成功
 */
public class MposHome {

    private int result;

    public int getResult() {
        return result;
    }
}
