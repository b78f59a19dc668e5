/*
 * The data for one transaction slip to be printed. obtain stores each value exactly as given and
 * marks the result successful. Every field, including amount and date, is a String, so any
 * formatting has to happen before obtain is called. Nothing here can change the fields afterwards.
 */
package com.lanlador.paysdk.framework.mposdriver.vo;

/**
 * 要打印的交易凭据
 */
public class PrintBillVO extends BaseVO {

    private String productName;
    private String orderNo;
    private String termNo;
    private String memberNo;
    private String memberName;
    private String cardNo;
    private String date;
    private String transType;
    private String amount;
    private String reason;

    /**
     * Ten positional String parameters with no checks, so swapping two of them goes unnoticed at
     * compile time; keep this order when calling it.
     */
    public static PrintBillVO obtain(String productName, String orderNo, String termNo, String memberNo,
                                     String memberName, String cardNo, String date, String transType,
                                     String amount, String reason) {
        PrintBillVO vo = new PrintBillVO();
        vo.success = true;
        vo.productName = productName;
        vo.orderNo = orderNo;
        vo.termNo = termNo;
        vo.memberNo = memberNo;
        vo.memberName = memberName;
        vo.cardNo = cardNo;
        vo.date = date;
        vo.transType = transType;
        vo.amount = amount;
        vo.reason = reason;
        return vo;
    }

    public String getProductName() {
        return productName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTermNo() {
        return termNo;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getDate() {
        return date;
    }

    public String getTransType() {
        return transType;
    }

    public String getAmount() {
        return amount;
    }

    public String getReason() {
        return reason;
    }
}
