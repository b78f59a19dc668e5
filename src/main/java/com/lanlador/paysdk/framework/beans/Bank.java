/*
 * The bank a card belongs to, extending General with a numeric bankCode, a name, a logo URL and a
 * card type held as text.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 银行卡所属银行
 */
public class Bank extends General {
    private static final long serialVersionUID = 1L;
    /**
     * This is an int, unlike the String bankCode in CardIdentifyInfo, so a value moves between the
     * two only by conversion; when unset it reads as 0.
     */
    private int bankCode;
    private String bankName;
    private String bankLogoUrl;
    private String cardType;

    public int getBankCode() {
        return bankCode;
    }

    public void setBankCode(int bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankLogoUrl() {
        return bankLogoUrl;
    }

    public void setBankLogoUrl(String bankLogoUrl) {
        this.bankLogoUrl = bankLogoUrl;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

}
