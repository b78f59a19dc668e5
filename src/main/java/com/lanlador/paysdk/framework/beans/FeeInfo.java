/*
 * Transaction mode and fee for one business, extending General with a description, type, bizcode,
 * fixed fee, rate and status. All of these are Strings, so fee_fixed and fee_rate must be parsed
 * before any arithmetic.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 交易模式(费率)
 */
public class FeeInfo extends General {
    private static final long serialVersionUID = 1L;
    private String biz_desc;
    private String biz_type;
    /**
     * Held as text, like the BusiCode values, so it can be compared directly with busiCode
     * strings.
     */
    private String bizcode;
    private String fee_fixed;
    private String fee_rate;
    /**
     * status is text, and nothing here restricts it to particular values.
     */
    private String status;

    public String getBiz_desc() {
        return biz_desc;
    }

    public void setBiz_desc(String biz_desc) {
        this.biz_desc = biz_desc;
    }

    public String getBiz_type() {
        return biz_type;
    }

    public void setBiz_type(String biz_type) {
        this.biz_type = biz_type;
    }

    public String getBizcode() {
        return bizcode;
    }

    public void setBizcode(String bizcode) {
        this.bizcode = bizcode;
    }

    public String getFee_fixed() {
        return fee_fixed;
    }

    public void setFee_fixed(String fee_fixed) {
        this.fee_fixed = fee_fixed;
    }

    public String getFee_rate() {
        return fee_rate;
    }

    public void setFee_rate(String fee_rate) {
        this.fee_rate = fee_rate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
