/*
 * Wraps a found Bluetooth device so that scan results can be passed in the list given to
 * onDeviceListRefresh.
 */
package com.melvelia.kayou;

import android.bluetooth.BluetoothDevice;

/**
 * 搜索到的大趋蓝牙设备
 */
public class DQBleDevice {

    private BluetoothDevice bluetoothDevice;

    public DQBleDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
}
