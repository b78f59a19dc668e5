package com.lanlador.paysdk.framework.mposdriver.model;

/**
 * 蓝牙设备模型; scanName是搜索蓝牙时按名称过滤用的关键字
 */
public class BtDeviceModel extends DeviceModel {

    private String[] scanName;

    public BtDeviceModel(DeviceEnum.EnumDeviceType[] devType, Class<?> devDriverClass, String devName, ModelDrawable devIcon, String[] scanName) {
        super(devType, devDriverClass, devName, devIcon);
        this.scanName = scanName;
    }

    public String[] getScanName() {
        return scanName;
    }
}
