/*
 * Holds a reply with a result code, a message and a list of banks. The outer class is read-only,
 * while the nested Bank can be filled field by field. Only the bank name and the first bank code
 * have getters, so id, shortName and bankcode2 to bankcode4 can be set but not read back through
 * this class.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of 1006: the list of banks to choose from.
 */
public class BankInfo implements Serializable {
    private static final long serialVersionUID = 2873620937468015221L;
    private int nResul;
    private String sMessage;
    /**
     * There is no setter, so getData returns null until the field is filled from outside.
     */
    private ArrayList<Bank> Data;

    public int getnResul() {
        return nResul;
    }

    public String getsMessage() {
        return sMessage;
    }

    public ArrayList<Bank> getData() {
        return Data;
    }

    /**
     * One bank: its name, short name and the codes used for branch lookup and binding.
     */
    public static class Bank implements Serializable {
        /**
         * Bank must be Serializable itself: serializing BankInfo writes each list element, and a
         * non-serializable element would make that fail.
         */
        private static final long serialVersionUID = -4191284561935126312L;
        private int id;
        private String bankname;
        private String shortName;
        private String bankcode;
        private String bankcode2;
        private String bankcode3;
        private String bankcode4;

        public void setId(int id) {
            this.id = id;
        }

        public String getBankname() {
            return bankname;
        }

        public void setBankname(String bankname) {
            this.bankname = bankname;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public String getBankcode() {
            return bankcode;
        }

        public void setBankcode(String bankcode) {
            this.bankcode = bankcode;
        }

        public void setBankcode2(String bankcode2) {
            this.bankcode2 = bankcode2;
        }

        public void setBankcode3(String bankcode3) {
            this.bankcode3 = bankcode3;
        }

        public void setBankcode4(String bankcode4) {
            this.bankcode4 = bankcode4;
        }
    }
}
