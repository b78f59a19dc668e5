package com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth;

import com.lanlador.paysdk.framework.mposdriver.devapi.plus.IPwdKeyboardDevApi;

/**
 * 蓝牙点付宝驱动基类; 点付宝带密码键盘, 密码在设备上输入
 */
public abstract class BtDfbDevApi extends BtDevApi implements IPwdKeyboardDevApi {
}
