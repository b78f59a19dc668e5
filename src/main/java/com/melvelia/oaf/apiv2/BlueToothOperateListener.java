/*
 * Receives each discovered device and the connection changes started through
 * BlueToothOperateInterface.
 */
package com.melvelia.oaf.apiv2;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙搜索和连接事件
 */
public interface BlueToothOperateListener {

    void onReceiveDiscoveredDevice(BluetoothDevice blueToothDevice);

    void onReceiveDeviceConnected();

    void onReceiveDeviceDisConnected();
}
