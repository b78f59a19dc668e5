/*
 * The user's settlement card on top of General: card name, holder and number, all Strings that
 * stay null until set. cardNumber is stored exactly as given, with no masking or format check
 * here.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 用户的结算银行卡
 */
public class BankCard extends General {
    private static final long serialVersionUID = 1L;
    private String cardname;
    private String cardholder;
    private String cardNumber;

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

}
