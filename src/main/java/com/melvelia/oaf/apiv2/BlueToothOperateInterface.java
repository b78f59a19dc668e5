/*
 * Asks for a Bluetooth scan or connection and returns nothing; found devices and connection
 * changes arrive through BlueToothOperateListener.
 */
package com.melvelia.oaf.apiv2;

import com.melvelia.org.scf4a.Event;

/**
 * 蓝牙搜索和连接请求, 结果经BlueToothOperateListener返回
 */
public interface BlueToothOperateInterface {

    void requestStartScannerBlueTooth();

    void requestStopScannerBlueTooth();

    /**
     * Each Event enum has one value: SPP and M2.
     */
    void requestConnectBlueTooth(Event.ConnectType connectType, String mac, Event.ConnectMachine machine);

    void requestDisConnectBlueTooth(Event.ConnectType connectType);
}
