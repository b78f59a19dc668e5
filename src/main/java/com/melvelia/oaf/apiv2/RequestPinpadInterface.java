/*
 * Asks the device to take a PIN or compute a MAC; results come through CallBackPinpadInterface.
 */
package com.melvelia.oaf.apiv2;

/**
 * 密码键盘请求, 结果经CallBackPinpadInterface返回
 */
public interface RequestPinpadInterface {

    /** 在设备上输入密码, timeout为秒 */
    void requestGetPinBlock(int mode, int timeout, int keyIndexType);

    void requestGetMacData(int macIndexType, int keyIndex, byte[] data);
}
