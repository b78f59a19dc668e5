/*
 * Callbacks a swiper controller raises as it scans, connects, reads cards, takes PINs, sets device
 * values and updates firmware. Card and device data arrive as string maps, and setting results
 * arrive as booleans.
 */
package com.melvelia.kayou;

import java.util.List;
import java.util.Map;

/**
 * DQSwiperController的事件回调
 */
public interface DQSwiperControllerListener {

    void onDeviceScanning();

    /** 搜索到的设备列表, 每发现一台设备回调一次 */
    void onDeviceListRefresh(List<DQBleDevice> deviceList);

    void onDeviceScanStopped();

    void onDeviceConnected();

    void onDeviceConnectedFailed();

    void onDeviceDisconnected();

    void onDetectedCard();

    /** 设备信息, 键为DQSwiperController.DCSWIPER_RETURN_MAP_KEY_*的值 */
    void onReturnDeviceInfo(Map<String, String> deviceInfo);

    void onWaitingForCardSwipe();

    /** 读卡数据, 键为DQSwiperController.DCSWIPER_RETURN_MAP_KEY_*的值 */
    void onReturnCardInfo(Map<String, String> cardInfo);

    void onTimeout();

    /**
     * The only numeric failure report; timeout, cancel key and need-IC-card each have their own
     * callback.
     */
    void onError(int errorCode);

    void onNeedInsertICCard();

    /** 密码密文(十六进制) */
    void onEncryptPin(String encPin);

    void onPinMac(String mac);

    void onPressCancelKey();

    void onOTAProgress(double progress);

    void onUpdateWorkingKey(boolean status);

    /** 电量百分比 */
    void onBatteryElectricity(String electricity);

    void onSetBleName(boolean success);

    void onSetSN(boolean success);

    void onSetPinpadID(boolean success);

    void onEncryptionData(String result, String type, String alg, String key, String data);
}
