/*
 * Holds one page of a merchant-list reply. nResul and sMessage are the status, Data is the
 * payload, and dataBean is what the list code reads. Data has a setter but no getter, so page
 * counts and merchants reach the list only through dataBean. Inside DataBean, MerchantList is
 * likewise write-only, while list holds what is displayed and stays null until setList runs.
 */
package com.midano.qmwallet.home.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the merchants under a merchant (1086). Data is the payload as the server sends it;
 * dataBean is the one the list fills and reads.
 */
public class MyMerchantBean implements Serializable {
    private static final long serialVersionUID = -8530446337411436532L;
    /**
     * getnResul is the only status read. sMessage is set but never returned.
     */
    private int nResul;
    private String sMessage;
    private DataBean Data;
    private DataBean dataBean;

    public int getnResul() {
        return nResul;
    }

    public void setnResul(int nResul) {
        this.nResul = nResul;
    }

    public void setsMessage(String sMessage) {
        this.sMessage = sMessage;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    public DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 2050316286917347331L;
        /**
         * The mixed capitalisation of PageCount and rowCount is kept as it stands. Renaming either
         * field changes which reply key it matches when fields are filled by name.
         */
        private int PageCount;
        private int rowCount;
        private ArrayList<MerchantDetailBean> MerchantList;
        /** The merchants shown (filled by the list). */
        private ArrayList<MerchantDetailBean> list;

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int pageCount) {
            PageCount = pageCount;
        }

        public int getRowCount() {
            return rowCount;
        }

        public void setRowCount(int rowCount) {
            this.rowCount = rowCount;
        }

        public void setMerchantList(ArrayList<MerchantDetailBean> merchantList) {
            MerchantList = merchantList;
        }

        public ArrayList<MerchantDetailBean> getList() {
            return list;
        }

        public void setList(ArrayList<MerchantDetailBean> list) {
            this.list = list;
        }

        /**
         * One merchant: name, phone, date added, level, check state (2 = verified) and IsDirect
         * (1 = direct, 2 = indirect).
         */
        public static class MerchantDetailBean implements Serializable {
            private static final long serialVersionUID = -4679383563409011787L;
            private String Name;
            private String PhoneNumber;
            private String AddTime;
            private int LevelValue;
            private int CheckState;
            /**
             * A missing IsDirect key leaves 0, which matches neither 1 nor 2.
             */
            private int IsDirect;

            public String getName() {
                return Name;
            }

            public String getPhoneNumber() {
                return PhoneNumber;
            }

            public String getAddTime() {
                return AddTime;
            }

            public int getLevelValue() {
                return LevelValue;
            }

            public int getCheckState() {
                return CheckState;
            }

            public int getIsDirect() {
                return IsDirect;
            }
        }
    }
}
