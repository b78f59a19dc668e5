/*
 * Holds a result code, a message and a Data payload with a page count and a list of
 * RecommendPostCashBean entries. The three classes nest as non-static inner classes, so each Data
 * is tied to one EarnRecordOutBean and each entry to one Data. Building them by hand therefore
 * takes outer.new Data() and then data.new RecommendPostCashBean(). All three are Serializable,
 * and writing an entry also writes its Data and outer bean, through the hidden outer reference
 * each inner instance keeps.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分润提现-提现明细
 */
public class EarnRecordOutBean implements Serializable{


    /**
     * Stays 0 until setnResul is called, so a bean that was never set and one set to 0 read the
     * same.
     */
    private int nResul;
    private String sMessage;
    /**
     * The field and the nested type share the name Data. In an expression, Data.x means this
     * field, because a variable obscures a type of the same name, so the accessors spell the type
     * as EarnRecordOutBean.Data.
     */
    private Data Data;
   /**
    * Fixed stream identifier for Java serialization. Changing it makes objects written under the
    * old value fail to read back with InvalidClassException.
    */
   private static final long serialVersionUID = 3891988933634983804L;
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

    public EarnRecordOutBean.Data getData() {
        return Data;
    }

    public void setData(EarnRecordOutBean.Data data) {
        Data = data;
    }

    public class Data implements Serializable{


        /**
         * These two fields are public and also have accessors, so other code can read or replace
         * them directly without going through the setters.
         */
        public int PageCount;
        public ArrayList<EarnRecordOutBean.Data.RecommendPostCashBean> RecommendPostCash;
        /**
         * Before Java 16, an inner class may declare a static field only when it is a compile-time
         * constant, as this one is.
         */
        private static final long serialVersionUID = -731137277619768200L;

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int pageCount) {
            PageCount = pageCount;
        }

        /**
         * Returns the stored list itself, not a copy, so adding to or clearing the result changes
         * this Data. It is null until set.
         */
        public ArrayList<RecommendPostCashBean> getRecommendPostCash() {
            return RecommendPostCash;
        }

        public void setRecommendPostCash(ArrayList<RecommendPostCashBean> recommendPostCash) {
            RecommendPostCash = recommendPostCash;
        }

        /**
         * Inner to Data, so each entry needs a Data instance to be created and keeps a reference
         * back to it.
         */
        public class RecommendPostCashBean implements Serializable {

            private String BalanceType;
            /**
             * ClientID and the other Object-typed fields accept any value. Readers must check the
             * runtime type before casting, and a value that is not Serializable makes writing this
             * entry throw NotSerializableException.
             */
            private Object ClientID;
            private Object FailResaon;
            private int ID;
            private String MerchantNO;
            /**
             * PayMoney and PostMoney are doubles, so sums over many entries can pick up binary
             * rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
             */
            private double PayMoney;
            private String PostDate;
            private double PostMoney;
            private int SettleState;
            private String SettleTime;
            private Object SettleUserID;
            private Object StateCode;
            private Object TaxRate;
            private Object UserID;
            private static final long serialVersionUID = 7109153925332475411L;

            public String getBalanceType() {
                return BalanceType;
            }

            public void setBalanceType(String BalanceType) {
                this.BalanceType = BalanceType;
            }

            public Object getClientID() {
                return ClientID;
            }

            public void setClientID(Object ClientID) {
                this.ClientID = ClientID;
            }

            public Object getFailResaon() {
                return FailResaon;
            }

            public void setFailResaon(Object FailResaon) {
                this.FailResaon = FailResaon;
            }

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getMerchantNO() {
                return MerchantNO;
            }

            public void setMerchantNO(String MerchantNO) {
                this.MerchantNO = MerchantNO;
            }

            public double getPayMoney() {
                return PayMoney;
            }

            public void setPayMoney(double PayMoney) {
                this.PayMoney = PayMoney;
            }

            public String getPostDate() {
                return PostDate;
            }

            public void setPostDate(String PostDate) {
                this.PostDate = PostDate;
            }

            public double getPostMoney() {
                return PostMoney;
            }

            public void setPostMoney(double PostMoney) {
                this.PostMoney = PostMoney;
            }

            public int getSettleState() {
                return SettleState;
            }

            public void setSettleState(int SettleState) {
                this.SettleState = SettleState;
            }

            public String getSettleTime() {
                return SettleTime;
            }

            public void setSettleTime(String SettleTime) {
                this.SettleTime = SettleTime;
            }

            public Object getSettleUserID() {
                return SettleUserID;
            }

            public void setSettleUserID(Object SettleUserID) {
                this.SettleUserID = SettleUserID;
            }

            public Object getStateCode() {
                return StateCode;
            }

            public void setStateCode(Object StateCode) {
                this.StateCode = StateCode;
            }

            public Object getTaxRate() {
                return TaxRate;
            }

            public void setTaxRate(Object TaxRate) {
                this.TaxRate = TaxRate;
            }

            public Object getUserID() {
                return UserID;
            }

            public void setUserID(Object UserID) {
                this.UserID = UserID;
            }
        }
    }
}
