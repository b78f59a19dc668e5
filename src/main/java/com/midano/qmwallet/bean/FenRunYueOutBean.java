/*
 * Holds a result code, a message and one Data object. Data has seven double fields, which read 0.0
 * until set, and two String fields, PaymentDate and MinPayAccount, which read null. Data is a
 * non-static inner class, so it is built as outer.new Data(), and serializing it also writes the
 * outer bean.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class FenRunYueOutBean implements Serializable {
    private static final long serialVersionUID = -5048502629044049216L;
    private int nResul;
    private String sMessage;
    /**
     * Null until setData runs, so calling getData().getBalance() on a fresh bean throws
     * NullPointerException.
     */
    private Data Data;

    public int getnResul() {
        return nResul;
    }

    public void setnResul(int nResul) {
        this.nResul = nResul;
    }

    public String getsMessage() {
        return sMessage;
    }

    public void setsMessage(String sMessage) {
        this.sMessage = sMessage;
    }

    public FenRunYueOutBean.Data getData() {
        return Data;
    }

    public void setData(FenRunYueOutBean.Data data) {
        Data = data;
    }

    public class Data implements Serializable{
        private static final long serialVersionUID = 7354689279850864088L;
        /**
         * Field names mix capitalized and lower-case spellings. Java serialization matches fields
         * by their exact spelling, so if one is renamed under the same serialVersionUID, older
         * streams load that field as its default.
         */
        private String PaymentDate;
        private double balance;
        private double alreadyPostCash;
        private double yesterdayProfit;
        private double dayProfit;
        private double sumProfit;
        private double singleCashRate;
        private double cashRate;
        /**
         * A String, unlike the double fields above, so any numeric use needs parsing, e.g.
         * Double.parseDouble("10") gives 10.0.
         */
        private String MinPayAccount;

        public String getPaymentDate() {
            return PaymentDate;
        }

        public void setPaymentDate(String PaymentDate) {
            this.PaymentDate = PaymentDate;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getAlreadyPostCash() {
            return alreadyPostCash;
        }

        public void setAlreadyPostCash(double alreadyPostCash) {
            this.alreadyPostCash = alreadyPostCash;
        }

        public double getYesterdayProfit() {
            return yesterdayProfit;
        }

        public void setYesterdayProfit(double yesterdayProfit) {
            this.yesterdayProfit = yesterdayProfit;
        }

        public double getDayProfit() {
            return dayProfit;
        }

        public void setDayProfit(double dayProfit) {
            this.dayProfit = dayProfit;
        }

        public double getSumProfit() {
            return sumProfit;
        }

        public void setSumProfit(double sumProfit) {
            this.sumProfit = sumProfit;
        }

        public double getSingleCashRate() {
            return singleCashRate;
        }

        public void setSingleCashRate(double singleCashRate) {
            this.singleCashRate = singleCashRate;
        }

        public double getCashRate() {
            return cashRate;
        }

        public void setCashRate(double cashRate) {
            this.cashRate = cashRate;
        }

        public String getMinPayAccount() {
            return MinPayAccount;
        }

        public void setMinPayAccount(String MinPayAccount) {
            this.MinPayAccount = MinPayAccount;
        }
    }
}
