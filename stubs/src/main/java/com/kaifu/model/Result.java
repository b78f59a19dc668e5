// Stand-in for the kaifu phone-NFC payment SDK's Result: the answer of a trade or signature upload
// (response code and message, and the receipt fields of a trade).
package com.kaifu.model;

public class Result {
    private String respCode;
    private String respMsg;
    private String merchantId;
    private String merchantName;
    private String termNo;
    private String acq;
    private String iss;
    private String batchNo;
    private String voucherNo;
    private String referNo;
    private String amount;
    private String cardNo;

    public Result(String respCode, String respMsg) {
        this.respCode = respCode;
        this.respMsg = respMsg;
    }

    /** A trade's answer with its receipt fields. */
    public Result(String respCode, String respMsg, String merchantId, String termNo, String batchNo,
                  String voucherNo, String referNo, String amount, String cardNo) {
        this(respCode, respMsg);
        this.merchantId = merchantId;
        this.termNo = termNo;
        this.batchNo = batchNo;
        this.voucherNo = voucherNo;
        this.referNo = referNo;
        this.amount = amount;
        this.cardNo = cardNo;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getTermNo() {
        return termNo;
    }

    public String getAcq() {
        return acq;
    }

    public String getIss() {
        return iss;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public String getReferNo() {
        return referNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    /** The kind of trade a result belongs to. */
    public enum TradeType {
        SALE
    }
}
