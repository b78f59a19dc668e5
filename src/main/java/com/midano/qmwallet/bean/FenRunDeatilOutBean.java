/*
 * Holds a result code, a message and an Item payload with a page count, a double total, a group
 * code and a list of rows. The class declares no row type of its own. Its rows are
 * FenRunOutBean.Item objects, which are inner to FenRunOutBean, so creating one needs a
 * FenRunOutBean instance. Item here is inner as well and is built as outer.new Item().
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分润明细
 */
public class FenRunDeatilOutBean implements Serializable {

  private static final long serialVersionUID = -2415373566917287458L;
  /**
   * Defaults to 0 until set, and sMessage defaults to null, so a fresh bean carries no result.
   */
  private int nResul;
    private String sMessage;
    /**
     * Null until setData runs, so calling getData().getPageCount() on a fresh bean throws
     * NullPointerException.
     */
    private Item Data;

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

    public Item getData() {
        return Data;
    }

    public void setData(Item data) {
        Data = data;
    }

    /**
     * Profit-detail page. The list type is borrowed from FenRunOutBean, so the two response shapes
     * stay the same.
     */
    public class Item implements Serializable{

        private int PageCount;
        /**
         * Reads 0.0 until setTransProfit runs. PageCount and GroupType likewise read 0 until set.
         */
        private double TransProfit;
        private int GroupType;
        /**
         * Null until it is set. Element instances come from FenRunOutBean's Item type.
         */
        private ArrayList<FenRunOutBean.Item> RecommendProfitView;

     private static final long serialVersionUID = -8099287328656152385L;

        public double getTransProfit() {
            return TransProfit;
        }

        public void setTransProfit(double transProfit) {
            TransProfit = transProfit;
        }

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int PageCount) {
            this.PageCount = PageCount;
        }

        public int getGroupType() {
            return GroupType;
        }

        public void setGroupType(int GroupType) {
            this.GroupType = GroupType;
        }

        public ArrayList<FenRunOutBean.Item> getRecommendProfitView() {
            return RecommendProfitView;
        }

        public void setRecommendProfitView(ArrayList<FenRunOutBean.Item> RecommendProfitView) {
            this.RecommendProfitView = RecommendProfitView;
        }
    }
}
