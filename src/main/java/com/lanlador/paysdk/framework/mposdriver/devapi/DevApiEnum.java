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

    /**
     * 签到方式: 单倍长工作密钥或PIN/磁道两个密钥
     */
    public enum TYPE_SIGNTPK {
        SINGLE,
        DOUBLE
    }

    /**
     * 读卡结果是否要经服务端预处理(解出卡号)
     */
    public enum TYPE_PREPROCESS_CARDINFO {
        NONE,
        BBPOS64,
        BBPOS64MAC
    }
}
