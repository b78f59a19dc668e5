package com.lanlador.paysdk.framework;

/**
 * The SDK's enumerations.
 */
public class EnumClass {

    /** 读卡方式 */
    public enum TYPE_OPEMODE {
        /** 刷卡/插卡 */
        TYPE_NORMAL("0"),
        /** 挥卡 */
        TYPE_NFC("1"),
        /** 手机NFC */
        TYPE_MOBILE_NFC("2");

        public final String code;

        TYPE_OPEMODE(String code) {
            this.code = code;
        }
    }

    /** 到账方式 */
    public enum TYPE_GETFUND {
        /** D0, 默认行业 */
        TYPE_GETFUND_DEFAULT_D0,
        /** D0, 接入方指定行业 */
        TYPE_GETFUND_CUSTOM_INDUSTRY_D0
    }

    /** 到账类型, sent as arrv_type */
    public enum TYPE_ARRIVE {
        ;

        public final String code;

        TYPE_ARRIVE(String code) {
            this.code = code;
        }
    }

    /** 流程 */
    public enum TYPE_FLOW {
        /** 支付 */
        TYPE_PAY
    }
}
