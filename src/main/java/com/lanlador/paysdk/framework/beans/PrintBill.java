/*
 * Holds the transaction details a sales slip shows, all as display Strings. Nothing is formatted
 * or checked here: card number, date and amount come back exactly as they were set, so any masking
 * or formatting happens before the setters are called. It implements Serializable but not General,
 * so it carries no success or code.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 打印签购单所需的交易信息
 */
public class PrintBill implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String productName;
    private String orderNo;
    private String termNo;
    private String memberNo;
    private String memberName;
    /**
     * Stored exactly as set; this class does no masking.
     */
    private String cardNo;
    private String date;
    private String transType;
    /**
     * Text as set, with no unit or scale enforced here.
     */
    private String amount;
    private String reason;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTermNo() {
        return termNo;
    }

    public void setTermNo(String termNo) {
        this.termNo = termNo;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

}
