package com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.controller;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * 蓝牙设备搜索界面; 驱动把搜到的设备和连接结果交给它显示
 */
public interface IBtDevScanViewHolder {

    void setBtDevScanController(IBtDevScanController controller);

    void show();

    /** 替换显示的设备列表 */
    void setDevices(List<BluetoothDevice> devices);

    void refresh();

    void onConnected(BluetoothDevice btDevice);

    void onConnectFailed();

    /** 把搜到的设备加入显示的列表(已列出的不重复加) */
    void onDevicesFound(List<BluetoothDevice> devices);

    /** 搜索结束 */
    void onScanFinished();
}
