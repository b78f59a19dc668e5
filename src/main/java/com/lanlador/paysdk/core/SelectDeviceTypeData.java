/*
 * Holds the device models offered for selection, either as a flat list or as a map of titled
 * groups. Each constructor fills one form and leaves the other null, and isGrouped reports which
 * form is in use. getDeviceIcon searches both forms to map a device-type code to a model icon.
 */
package com.lanlador.paysdk.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lanlador.paysdk.framework.mposdriver.model.DeviceEnum;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceModel;

import java.util.List;
import java.util.Map;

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

    /** 按分组标题给出的型号; null时不分组 */
    private Map<String, List<DeviceModel>> groupedModels;

    public SelectDeviceTypeData(Map<String, List<DeviceModel>> groupedModels) {
        this.groupedModels = groupedModels;
    }

    public boolean isGrouped() {
        return groupedModels != null;
    }

    public Map<String, List<DeviceModel>> getGroupedModels() {
        return groupedModels;
    }

    /**
     * 设备型号代码对应的型号图标; 没有该型号时为null
     */
    public Drawable getDeviceIcon(Context context, int devType) {
        // Flat models are searched first, then the groups in the map's iteration order. The first
        // model that lists the code wins, so a code present in both forms gets the flat model's
        // icon.
        List<DeviceModel> all = new java.util.ArrayList<DeviceModel>();
        if (models != null) {
            all.addAll(models);
        }
        if (groupedModels != null) {
            for (List<DeviceModel> group : groupedModels.values()) {
                all.addAll(group);
            }
        }
        for (DeviceModel model : all) {
            for (DeviceEnum.EnumDeviceType type : model.getDevType()) {
                if (type.getCode() == devType) {
                    return model.getDevIcon().getDrawable(context);
                }
            }
        }
        return null;
    }
}
