package com.lanlador.paysdk.core;

import com.lanlador.paysdk.framework.mposdriver.model.DeviceModel;

import java.util.List;

/**
 * 选择设备类型页面可选的设备型号
 */
public class SelectDeviceTypeData {

    private List<DeviceModel> models;

    public SelectDeviceTypeData(List<DeviceModel> models) {
        this.models = models;
    }

    public List<DeviceModel> getModels() {
        return models;
    }
}
