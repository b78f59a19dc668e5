/*
 * Serializable description of one identified bank card: bank logo URL, bank code and name, card
 * type, memo and status, all as Strings. It does not extend General.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 一张已认证(或认证中)的银行卡
 */
public class CardIdentifyInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String bank_url;
    /**
     * bankCode is text here but an int in Bank, so moving a code between the two needs parsing.
     */
    private String bankCode;
    private String bankName;
    private String cardType;
    private String memo;
    /**
     * status is a String here, while CardIdentifyResult keeps its status as an int.
     */
    private String status;

    public String getBank_url() {
        return bank_url;
    }

    public void setBank_url(String bank_url) {
        this.bank_url = bank_url;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
