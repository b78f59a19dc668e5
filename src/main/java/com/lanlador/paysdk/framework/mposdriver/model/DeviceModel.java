package com.lanlador.paysdk.framework.mposdriver.model;

import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备型号模型: 型号、驱动类、名称、图标和流程动画; MposDriverService登记前会效验它
 */
public class DeviceModel {

    private DeviceEnum.EnumDeviceType[] devType;
    private Class<?> devDriverClass;
    private String devName;
    private ModelDrawable devIcon;
    /**
     * Taken from the first device type; null when no type is given.
     */
    private DeviceEnum.EnumDeviceClass devClass;
    private Map<FlowEnum.EnumAnim, ModelDrawable> devAnim = new HashMap<>();
    private boolean valid = true;

    /**
     * @param devType        该模型对应的设备型号, 须同属一个分类
     * @param devDriverClass 驱动类, DevApi的子类
     * @param devName        设备名称
     * @param devIcon        设备图标
     */
    public DeviceModel(DeviceEnum.EnumDeviceType[] devType, Class<?> devDriverClass, String devName, ModelDrawable devIcon) {
        this.devType = devType;
        this.devDriverClass = devDriverClass;
        this.devName = devName;
        this.devIcon = devIcon;
        if (devType != null && devType.length > 0) {
            this.devClass = devType[0].getEnumDeviceClass();
        }
    }

    public DeviceEnum.EnumDeviceType[] getDevType() {
        return devType;
    }

    public Class<?> getDevDriverClass() {
        return devDriverClass;
    }

    public String getDevName() {
        return devName;
    }

    public ModelDrawable getDevIcon() {
        return devIcon;
    }

    public DeviceEnum.EnumDeviceClass getDevClass() {
        return devClass;
    }

    public Map<FlowEnum.EnumAnim, ModelDrawable> getDevAnim() {
        return devAnim;
    }

    /**
     * Replaces the whole animation map.
     */
    public void setDevAnim(Map<FlowEnum.EnumAnim, ModelDrawable> devAnim) {
        this.devAnim = devAnim;
    }

    /**
     * Returns null when no drawable is registered for the animation.
     */
    public ModelDrawable getDrawableForAnim(FlowEnum.EnumAnim anim) {
        return devAnim.get(anim);
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /** 型号的附加说明, 选择设备类型页随名称给出; 可为null */
    private String ext;

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
