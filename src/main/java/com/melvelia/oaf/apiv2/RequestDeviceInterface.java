/*
 * Device management requests that return nothing; each result comes back through
 * CallBackDeviceInterface, for example requestGetDeviceSn through onReceiveGetSn.
 */
package com.melvelia.oaf.apiv2;

/**
 * 设备管理请求, 结果经CallBackDeviceInterface返回
 */
public interface RequestDeviceInterface {

    void requestDeviceInfo();

    void onRequestBatteryState();

    void requestSetPsam(String slot, String psam);

    void requestSetSn(String sn);

    void requestSetBleName(String ble);

    /** 开始固件升级, filePath为升级包路径 */
    void requestStartOTA(String filePath);

    /**
     * Stops an upgrade begun with requestStartOTA.
     */
    void requestCancelOTA();

    void requestMposReset();

    /** 设备回到主界面 */
    void requestMposBackMain();

    void requestRandom();

    /** 关机 */
    void requestCloseDevice();

    void requestSetBleMac(String mac);

    void requestGetDeviceSn();

    void requestBTMacAddressAndName();
}
