/*
 * Holds values passed between SDK pages: a shared mutable fund type and the enums for swipe
 * purpose, fund type and agreement pages.
 */
package com.lanlador.paysdk.framework.core;

/**
 * SDK页面之间传递的常量
 */
public class AppConstants {

    /** 当前订单的到账方式, 由刷卡页从FLAG_TYPE_BILL取得 */
    public static FundType fundType = FundType.TYPE_NONE;

    /** 刷卡页的用途 (FLAG_SWIPE) */
    public enum ActionType {
        /** 支付, 不校验商户 */
        TYPE_PAY_NONE,
        /** 支付, 校验商户 */
        TYPE_PAY_VAILDMCR,
        /** 查询余额 */
        TYPE_QUERY_BALANCE,
        /** 读取卡号 */
        TYPE_GET_CARDNUMBER
    }

    /** 到账方式 (FLAG_TYPE_BILL) */
    public enum FundType {
        TYPE_NONE,
        /** 即时到账 (D0) */
        TYPE_GETFUND_JISU,
        /** 普通到账 (T1) */
        TYPE_GETFUND_PUTONG
    }

    /** 协议页面 (page 68 的url), 在SDK网页地址webHost下 */
    public enum AgreementType {
        /** 信用卡认证协议 */
        URL_YINHANGKARENZHENG("bankCardAuthRules.html");

        private final String page;

        AgreementType(String page) {
            this.page = page;
        }

        public String getRuleUrl() {
            // Joined with no separator, so webHost must end with one: a webHost of "X/" gives
            // "X/bankCardAuthRules.html", and an unset webHost gives "nullbankCardAuthRules.html".
            return AppEnvService.getInstance().webHost + page;
        }
    }
}
