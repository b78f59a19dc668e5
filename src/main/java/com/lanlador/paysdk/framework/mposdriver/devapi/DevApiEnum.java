package com.lanlador.paysdk.framework.mposdriver.devapi;

/**
 * 驱动层枚举
 */
public class DevApiEnum {

    /**
     * 读卡操作方式
     */
    public enum TYPE_OPEMODE {
        /** 挥卡 */
        NFC,
        /** 刷卡/插卡 */
        SAC
    }
}
