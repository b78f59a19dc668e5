/*
 * Result of a card identification check, extending General with the card number, holder name,
 * certNo and memo as text, and with sgsiCode, status and verifyType as ints.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 银行卡认证检查结果
 */
public class CardIdentifyResult extends General {
    private static final long serialVersionUID = 1L;
    private String bankCardNum;
    /**
     * sgsiCode, status and verifyType are ints, so an unset value reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    private int sgsiCode;
    private int status;
    private String memo;
    private int verifyType;
    /**
     * certNo and holderName are stored exactly as given, with no masking here.
     */
    private String certNo;
    private String holderName;

    public String getBankCardNum() {
        return bankCardNum;
    }

    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public int getSgsiCode() {
        return sgsiCode;
    }

    public void setSgsiCode(int sgsiCode) {
        this.sgsiCode = sgsiCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

}
