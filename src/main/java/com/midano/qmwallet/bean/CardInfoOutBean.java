/*
 * Read-only holder for a card number's bank lookup. It has no setters or constructor, so its
 * fields get values only through deserialization and otherwise stay null, or 0 for id.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * The bank of a card number, as getBankName?cardNo= answers it (the same fields as BankInfo.Bank).
 */
public class CardInfoOutBean implements Serializable {
    private static final long serialVersionUID = 5391723016648420986L;
    private int id;
    private String bankname;
    private String shortName;
    private String bankcode;
    /**
     * The four bankcode fields are separate values, and nothing here picks one of them, so a
     * caller must choose the code it needs.
     */
    private String bankcode2;
    private String bankcode3;
    private String bankcode4;

    public int getId() {
        return id;
    }

    public String getBankname() {
        return bankname;
    }

    public String getShortName() {
        return shortName;
    }

    public String getBankcode() {
        return bankcode;
    }

    public String getBankcode2() {
        return bankcode2;
    }

    public String getBankcode3() {
        return bankcode3;
    }

    public String getBankcode4() {
        return bankcode4;
    }
}
