/*
 * An immutable pair of a reader's name and its address, both set once in the constructor.
 */
package com.zaldalia.p27.lib.bluetooth4;

/**
 * A Bluetooth card reader found by a scan: its name and address.
 */
public class DcBleDevice {
    private final String deviceName;
    private final String address;

    public DcBleDevice(String deviceName, String address) {
        this.deviceName = deviceName;
        this.address = address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAddress() {
        return address;
    }
}
