package com.melvelia.oaf.device;

/**
 * 固件升级进度
 */
public class UpdateProgress {

    /** 百分比 */
    private double progress;

    public double getProgress() {
        return progress;
    }
}
