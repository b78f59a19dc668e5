package com.lanlador.paysdk.framework.mposdriver.model;

/**
 * 设备分类和设备型号
 */
public class DeviceEnum {

    /**
     * 设备分类
     */
    public enum EnumDeviceClass {
        /** 蓝牙IC卡刷卡器 */
        DeviceClass_SwiperBlutoothIC,
        /** 蓝牙点付宝(带密码键盘) */
        DeviceClass_DfbBluetooth,
        /** 蓝牙刷卡宝 */
        DeviceClass_SkbBluetooth
    }

    /**
     * 设备型号; code是绑定设备时保存的设备类型
     */
    public enum EnumDeviceType {
        /** 未知设备, 没有分类 */
        DeviceType_Unknow(0, null),
        /** 大趋M2蓝牙点付宝 */
        DeviceType_Daqu_DfbBluetooth_GENWK(1, EnumDeviceClass.DeviceClass_DfbBluetooth),
        /** BBPOS WisePad蓝牙IC卡刷卡器 */
        DeviceType_Bbpos_SwiperBluetoothIC(2, EnumDeviceClass.DeviceClass_SwiperBlutoothIC),
        /** 环汇蓝牙IC卡刷卡器 */
        DeviceType_HuanHui_SwiperBluetoothIC(3, EnumDeviceClass.DeviceClass_SwiperBlutoothIC),
        /** 汇尔通蓝牙点付宝 */
        DeviceType_Huiertong_DfbBluetooth(4, EnumDeviceClass.DeviceClass_DfbBluetooth);

        private final int code;
        private final EnumDeviceClass deviceClass;

        EnumDeviceType(int code, EnumDeviceClass deviceClass) {
            this.code = code;
            this.deviceClass = deviceClass;
        }

        public int getCode() {
            return code;
        }

        public EnumDeviceClass getEnumDeviceClass() {
            return deviceClass;
        }

        /**
         * Returns null for a code no device type has.
         */
        public static EnumDeviceType GetEnumDeviceType(int code) {
            for (EnumDeviceType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }
    }
}
