package com.lanlador.paysdk.framework.mposdriver.devapi;

import com.lanlador.paysdk.framework.mposdriver.model.DeviceModel;

/**
 * 按设备模型创建驱动实例
 */
public interface DevApiFactory {

    /**
     * Returns null when the model is null or its driver cannot be created.
     */
    DevApi createDevApi(DeviceModel model);
}
