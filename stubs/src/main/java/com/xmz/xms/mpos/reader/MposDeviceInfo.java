// Stand-in for the Huiertong reader SDK's device info (com.xmz.xms.mpos.reader.MposDeviceInfo).
package com.xmz.xms.mpos.reader;

public class MposDeviceInfo {
    private final String csn;
    private final int batteryPercent;

    public MposDeviceInfo(String csn, int batteryPercent) {
        this.csn = csn;
        this.batteryPercent = batteryPercent;
    }

    public String getCSN() {
        return csn;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }
}
