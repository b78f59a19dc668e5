/*
 * Carries a fee-calculation reply on top of General's success, code and message. Every figure and
 * flag is kept as a String exactly as set, with no parsing or checks. A caller that needs
 * arithmetic on fee or trade_amt must parse them itself and handle null, which is what any field
 * left unset holds.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 手续费计算结果 (fee: 手续费, 元)
 */
public class FeeObject extends General {
    private static final long serialVersionUID = 1L;
    /**
     * Amount in yuan as text, per the class comment; no scale or format is enforced here.
     */
    private String fee;
    private String less_fee;
    private String biz_code;
    private String is_activity;
    private String is_level;
    private String member;
    private String term_id;
    private String trade_amt;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getLess_fee() {
        return less_fee;
    }

    public void setLess_fee(String less_fee) {
        this.less_fee = less_fee;
    }

    public String getBiz_code() {
        return biz_code;
    }

    public void setBiz_code(String biz_code) {
        this.biz_code = biz_code;
    }

    public String getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(String is_activity) {
        this.is_activity = is_activity;
    }

    public String getIs_level() {
        return is_level;
    }

    public void setIs_level(String is_level) {
        this.is_level = is_level;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getTerm_id() {
        return term_id;
    }

    public void setTerm_id(String term_id) {
        this.term_id = term_id;
    }

    public String getTrade_amt() {
        return trade_amt;
    }

    public void setTrade_amt(String trade_amt) {
        this.trade_amt = trade_amt;
    }

}
