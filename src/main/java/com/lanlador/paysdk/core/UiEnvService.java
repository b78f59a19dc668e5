package com.lanlador.paysdk.core;

import com.lanlador.paysdk.framework.core.UiEnvService2;

/**
 * SDK的页面环境
 */
public class UiEnvService extends UiEnvService2 {

    /**
     * 选择设备类型页面的数据, 由接入方在初始化SDK前设置
     */
    public static SelectDeviceTypeData SelectDeviceTypeData;
}
