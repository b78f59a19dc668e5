/*
 * Pairs the device's Bluetooth address with its name; both are read-only strings.
 */
package com.melvelia.oaf.device;

/**
 * 设备的蓝牙地址和名称
 */
public class BleAddressName {

    private String address;
    private String name;

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
