/*
 * Declares the operations a swiper client can call: scanning and connecting, key import, card
 * reading, PIN and MAC work, and teardown. DCSwiper implements every method by delegating to its
 * controller.
 */
package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

public interface IDCSwiper
{
    boolean isConnected();
    void setM_swiperControllerListener(DCSwiperControllerListener m_swiperControllerListener);
    void startScan(String[] filter, long timeout);
    void stopScan();
    void connectDevice(String address, long timeout );
    void cancleTrans();
    void getDeviceInfo();
    int getBatteryStatus();
    void setSwiperParameters(int type, Object data);

    void startSwiper(String amount, long timeout);
    boolean importWorkingKey(String pinKey, String macKey, String trackKey);
    String calcMac(String macData);
    String encryptPin(String pin);
    void disconnectDevice();
    void resetSwiperController();
    boolean isTransfering();
    boolean importMainKey(String keyValue);
    void getPinBlock(int timeout);
    DcBleDevice getConnectDevice();
}
