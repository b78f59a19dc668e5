/*
 * Receives a paged result: an int nResul code, an sMessage string, and a Data object of type Item1
 * holding a page count and a list of entries. The entry type is RecommendPostCashBean from
 * EarnRecordOutBean.Data. No constructor is declared, so values arrive through the setters or a
 * reflection-based parser. Data stays null until set.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TiXinaRecordOutBean implements Serializable {
    private static final long serialVersionUID = 8248297191488319527L;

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

    private int nResul;
    private String sMessage;

    public Item1 getData() {
        return Data;
    }

    public void setData(Item1 data) {
        Data = data;
    }

    private Item1 Data;

    /**
     * Item1 is a non-static inner class, so each instance keeps a hidden reference to a
     * TiXinaRecordOutBean and must be created as outer.new Item1(). Java serialization of an Item1
     * also writes that enclosing object.
     */
    public class Item1 implements Serializable {
        private static final long serialVersionUID = -858082141099010378L;

        /**
         * Both fields are public and also have accessors, so callers may read or change them
         * either directly or through the methods.
         */
        public int PageCount;
        public ArrayList<EarnRecordOutBean.Data.RecommendPostCashBean> RecommendPostCash;
        public int getPageCount() {
            return PageCount;
        }
        public void setPageCount(int pageCount) {
            PageCount = pageCount;
        }
        public ArrayList<EarnRecordOutBean.Data.RecommendPostCashBean> getRecommendPostCash() {
            return RecommendPostCash;
        }
        public void setRecommendPostCash(ArrayList<EarnRecordOutBean.Data.RecommendPostCashBean> recommendPostCash) {
            RecommendPostCash = recommendPostCash;
        }
    }



}
