/*
 * Holds upgrade progress and its state; each has its own setter, so the two can change separately.
 */
package com.melvelia.oaf.device;

/**
 * 固件升级进度
 */
public class UpdateProgress {

    /** 百分比 */
    private double progress;
    /** 0升级中, 1文件不存在, 2未连接, 3不支持升级, 4其他错误 */
    private int state;

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setState(int state) {
        this.state = state;
    }
}
