/*
 * Callback that a swiper controller calls as a session goes from scanning and connecting, through
 * waiting for a card, to returning card data and a PIN block. Device and card details arrive as
 * string maps, and errors arrive as an int code.
 */
package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;
import java.util.Map;

/**
 * The events of a CDCSwiperController: scanning, connection, card reading and PIN entry.
 */
public interface DCSwiperControllerListener {
    void onDeviceScanning();

    void onDeviceScanStopped();

    void onDeviceListRefresh(List<DcBleDevice> devices);

    void onDeviceConnected();

    void onDeviceConnectedFailed();

    void onDeviceDisconnected();

    void onWaitingForDevice();

    void onReturnDeviceInfo(Map<String, String> deviceInfo);

    void onWaitingForCardSwipe();

    void onReturnCardInfo(Map<String, String> cardInfo);

    void onTimeout();

    void onError(int errorCode);

    void onNeedInsertICCard();

    void onDetectedCard();

    void onReturnPinBlock(String pinBlock);

    void onPressCancleKey();
}
