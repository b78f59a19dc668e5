/*
 * Device identity and version strings, read through getters. Of the six, only machineIFN (the
 * serial number) and ksn have setters. The app, firmware, hardware and boot versions have no
 * setter in this class.
 */
package com.melvelia.oaf.device;

/**
 * 设备信息
 */
public class HWVer {

    /** 机身号 */
    private String machineIFN;
    private String ksn;
    private String appVersion;
    private String fWVersion;
    private String hardwareVersion;
    private String bootVersion;

    public String getMachineIFN() {
        return machineIFN;
    }

    public String getKsn() {
        return ksn;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getFWVersion() {
        return fWVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getBootVersion() {
        return bootVersion;
    }

    public void setMachineIFN(String machineIFN) {
        this.machineIFN = machineIFN;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }
}
