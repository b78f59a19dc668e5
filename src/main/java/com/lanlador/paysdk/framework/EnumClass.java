/*
 * Enumerations shared across the SDK; several carry a code string or a message that other code
 * compares or shows. ErrorHandler toasts RET_CODE.msg and matches TYPE_RCMD_MERCHANT.code against
 * the rcmd_merc attach parameter.
 */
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

        /**
         * String form of the reading mode: "0", "1" or "2" in declaration order.
         */
        public final String code;

        TYPE_OPEMODE(String code) {
            this.code = code;
        }
    }

    /** 到账方式 */
    public enum TYPE_GETFUND {
        /** D0, 默认行业 */
        TYPE_GETFUND_DEFAULT_D0,
        /** T1, 默认行业 */
        TYPE_GETFUND_DEFAULT_T1,
        /** 默认行业, 付款人选择D0或T1 */
        TYPE_GETFUND_DEFAULT_SELECT,
        /** D0, 接入方指定行业 */
        TYPE_GETFUND_CUSTOM_INDUSTRY_D0,
        /** T1, 接入方指定行业 */
        TYPE_GETFUND_CUSTOM_INDUSTRY_T1,
        /** D0, 接入方指定行业, 付款人选择商户 */
        TYPE_GETFUND_CUSTOM_MERCHANT_D0,
        /** T1, 接入方指定行业, 付款人选择商户 */
        TYPE_GETFUND_CUSTOM_MERCHANT_T1,
        /** D0, 付款人选择行业和商户 */
        TYPE_GETFUND_CUSTOM_MERCHANT_CHOICE_INDUSTRY_D0,
        /** T1, 付款人选择行业和商户 */
        TYPE_GETFUND_CUSTOM_MERCHANT_CHOICE_INDUSTRY_T1,
        /** D0, 接入方指定的外部商户 */
        TYPE_GETFUND_CUSTOM_MERCHANT_OUTSIDE_D0,
        /** T1, 接入方指定的外部商户 */
        TYPE_GETFUND_CUSTOM_MERCHANT_OUTSIDE_T1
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
        TYPE_PAY,
        /** 绑定设备 */
        TYPE_BINDDEV
    }

    /** 返回给接入方的结果码 */
    public enum RET_CODE {
        /**
         * Each msg is user-facing text; ErrorHandler shows it as a toast and logs it after the
         * constant's name.
         */
        RET_CODE_PAY_SUCCESS("支付成功"),
        RET_CODE_PAY_FAILED("支付失败"),
        RET_CODE_INTERRUPT("交易已中断"),
        RET_CODE_INVALID_PARAMS("参数错误"),
        RET_CODE_INVALID_TOKEN("登录已失效, 请重新登录"),
        RET_CODE_INVALID_OPEMODE("不支持的读卡方式"),
        RET_CODE_UNAVAILABLE_BUSI("业务暂未开通");

        public final String msg;

        RET_CODE(String msg) {
            this.msg = msg;
        }
    }

    /** 业务码: 按到账方式、商户方式和读卡方式区分 (即时到账的服务时限按3023查询) */
    public enum BusiCode {
        /**
         * The codes pair up by settlement, merchant mode and reading mode. For example,
         * default-merchant D0 by card is "3023", the same with NFC is "3025", and custom-merchant
         * T1 with NFC is "3030".
         */
        TYPE_BUSICODE_GETFUND_D0("3023"),
        TYPE_BUSICODE_GETFUND_T1("3024"),
        TYPE_BUSICODE_GETFUND_D0_NFC("3025"),
        TYPE_BUSICODE_GETFUND_T1_NFC("3026"),
        TYPE_BUSICODE_GETFUND_CUSTOM_MERCHANT_D0("3027"),
        TYPE_BUSICODE_GETFUND_CUSTOM_MERCHANT_T1("3028"),
        TYPE_BUSICODE_GETFUND_CUSTOM_MERCHANT_D0_NFC("3029"),
        TYPE_BUSICODE_GETFUND_CUSTOM_MERCHANT_T1_NFC("3030");

        public final String busiCode;

        BusiCode(String busiCode) {
            this.busiCode = busiCode;
        }
    }

    /** 业务开通状态, 与服务端bizcodes的status一致 */
    public enum BusiStatus {
        /**
         * The codes are strings: "1", "0", and "-1" for the unknown status.
         */
        TYPE_BUSI_STATUS_AVAILABLE("1"),
        TYPE_BUSI_STATUS_UNAVAILABLE("0"),
        TYPE_BUSI_STATUS_UNKNOW("-1");

        public final String code;

        BusiStatus(String code) {
            this.code = code;
        }
    }

    /** 按定位推荐商户的方式 (附加参数rcmd_merc) */
    public enum TYPE_RCMD_MERCHANT {
        /** 取最近的第一个 */
        TYPE_FIRST("1"),
        /** 随机取一个 */
        TYPE_RANDOM("2");

        /**
         * Compared with String.equals against rcmd_merc, so "1" matches TYPE_FIRST, but " 1" or
         * "01" match nothing and are rejected.
         */
        public final String code;

        TYPE_RCMD_MERCHANT(String code) {
            this.code = code;
        }
    }
    /** 上传图片的种类: 手签名, 签购单 (失败时记下, 由PageImageUploadTask重传) */
    public enum IMAGE_TYPE {
        /**
         * Plain constants with no code value, told apart only by identity.
         */
        TYPE_SIGN, TYPE_SALESLIP
    }
}
