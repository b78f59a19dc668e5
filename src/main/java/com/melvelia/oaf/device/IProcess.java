/*
 * Firmware upgrade steps: start from a package path, then report progress.
 */
package com.melvelia.oaf.device;

/**
 * 固件升级过程
 */
public interface IProcess {

    /** 准备升级filePath处的升级包 */
    void onOTAUpdate(String filePath);

    void updateProgress(UpdateProgress progress);
}
