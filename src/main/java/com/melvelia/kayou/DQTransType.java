package com.melvelia.kayou;

/**
 * 刷卡交易类型
 */
public enum DQTransType {
    /** 查卡号 */
    QUERY_CARDNUM,
    /** 消费 */
    TRANS_AMOUNT,
    /** 查余额 */
    QUERY_AMOUNT,
    /** 撤销 */
    Trans_Cancel
}
