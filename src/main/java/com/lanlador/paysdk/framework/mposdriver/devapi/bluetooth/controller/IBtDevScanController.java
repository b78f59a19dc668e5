package com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.controller;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙搜索和连接, 由驱动实现, 交给搜索界面调用
 */
public interface IBtDevScanController {

    void init();

    void destory();

    void stopScan();

    void scan();

    void connect(BluetoothDevice btDevice);

    /** 用户放弃选择设备 */
    void interrupt();
}
