/*
 * Receipt details for a completed sale, extending General with acceptor, acquirer, bank, batch,
 * authorization, terminal and trade fields. Every value is a String with no parsing or checks, so
 * batch numbers and codes keep their leading zeros and exact text.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 签购单信息
 */
public class BillDetailInfo extends General {
    private static final long serialVersionUID = 1L;
    /**
     * accptr_id and accptr_name, like the other fields, keep their snake_case spelling in their
     * accessor names.
     */
    private String accptr_id;
    private String accptr_name;
    private String acquirer;
    private String authorization_code;
    private String bank_name;
    private String batch_no;
    private String operating_code;
    /**
     * The field is spelled reaturn_code, and getReaturn_code and setReaturn_code follow that
     * spelling, so all three must change together.
     */
    private String reaturn_code;
    private String termnl_id;
    /**
     * trade_sn is separate from BusiInfo's tradeNo; nothing here copies one into the other.
     */
    private String trade_sn;

    public String getAccptr_id() {
        return accptr_id;
    }

    public void setAccptr_id(String accptr_id) {
        this.accptr_id = accptr_id;
    }

    public String getAccptr_name() {
        return accptr_name;
    }

    public void setAccptr_name(String accptr_name) {
        this.accptr_name = accptr_name;
    }

    public String getAcquirer() {
        return acquirer;
    }

    public void setAcquirer(String acquirer) {
        this.acquirer = acquirer;
    }

    public String getAuthorization_code() {
        return authorization_code;
    }

    public void setAuthorization_code(String authorization_code) {
        this.authorization_code = authorization_code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBatch_no() {
        return batch_no;
    }

    public void setBatch_no(String batch_no) {
        this.batch_no = batch_no;
    }

    public String getOperating_code() {
        return operating_code;
    }

    public void setOperating_code(String operating_code) {
        this.operating_code = operating_code;
    }

    public String getReaturn_code() {
        return reaturn_code;
    }

    public void setReaturn_code(String reaturn_code) {
        this.reaturn_code = reaturn_code;
    }

    public String getTermnl_id() {
        return termnl_id;
    }

    public void setTermnl_id(String termnl_id) {
        this.termnl_id = termnl_id;
    }

    public String getTrade_sn() {
        return trade_sn;
    }

    public void setTrade_sn(String trade_sn) {
        this.trade_sn = trade_sn;
    }

}
