/*
 * Serializable holder of one payment's receipt, filled and read through plain getters and setters;
 * every value, amount included, is kept as text.
 */
package com.pos.fuyu.module;

import java.io.Serializable;

/**
 * The receipt of a successful phone-NFC payment.
 */
public class ResultModule implements Serializable {
    /**
     * A fixed id keeps serialized receipts readable when members are added to the class.
     */
    private static final long serialVersionUID = -6209441539021637384L;
    private String merchantId;
    private String merchantName;
    private String termNo;
    /** 收单行 */
    private String acq;
    /** 发卡行 */
    private String iss;
    /**
     * Batch and voucher numbers are stored as text, so leading zeros are kept.
     */
    private String batchNo;
    private String voucherNo;
    private String referNO;
    /** In fen. */
    private String amount;
    /**
     * The full card number; HideUtil.hideCardNo gives the masked form for display.
     */
    private String cardNo;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getTermNo() {
        return termNo;
    }

    public void setTermNo(String termNo) {
        this.termNo = termNo;
    }

    public String getAcq() {
        return acq;
    }

    public void setAcq(String acq) {
        this.acq = acq;
    }

    public String getIss() {
        return iss;
    }

    public void setIss(String iss) {
        this.iss = iss;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getReferNO() {
        return referNO;
    }

    public void setReferNO(String referNO) {
        this.referNO = referNO;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Text in fen; AmountUtils.changeF2Y turns it into yuan with two decimals.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
