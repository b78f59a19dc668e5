/*
 * Parameters passed to requestPbocStart, filled through setters before the call.
 */
package com.melvelia.oaf.card;

/**
 * IC卡交易(PBOC)参数
 */
public class StartPbocOptionAttribute {

    /** 金额(元) */
    private String authAmount;
    /** yyMMdd */
    private String transDate;
    private String transTime;
    /** 0接触, 1非接 */
    private int cardType;

    public void setAuthAmount(String authAmount) {
        this.authAmount = authAmount;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    /**
     * The setter for cardType is spelled setcardType, with a lower-case c.
     */
    public void setcardType(int cardType) {
        this.cardType = cardType;
    }
}
