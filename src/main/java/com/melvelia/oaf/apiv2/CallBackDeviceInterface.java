/*
 * Device results, each answering one RequestDeviceInterface call. Most carry only an int result
 * code. The serial number, versions, Bluetooth identity, random bytes, battery voltage and upgrade
 * progress come with their data.
 */
package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.device.HWVer;
import com.melvelia.oaf.device.UpdateProgress;

/**
 * 设备管理结果; int结果0为成功
 */
public interface CallBackDeviceInterface {

    void onReceiveCloseDevice(int result);

    void onReceiveSetSn(int result);

    void onReceiveGetSn(int result, String sn);

    void onReceiveSetBleName(int result);

    void onReceiveSetBleMac(int result);

    void onReceiveBleAddressAndName(String address, String name);

    void onReceiveDeviceInfo(HWVer hwVer);

    /**
     * Upgrade percentage and state arrive separately through onReceiveOTAProgress, with the state
     * codes that UpdateProgress lists.
     */
    void onOTAUpdateStatus(int status);

    void onReceiveOTAProgress(UpdateProgress updateProgress);

    void onReceiveMposReset(int result);

    void onReceiveMposBackMain(int result);

    void onReceiveRondom(byte[] random);

    /** state 0时voltage为电池电压(伏) */
    void onReceiveBatteryState(int state, double voltage);

    void onReceiveSetPsam(int result);
}
