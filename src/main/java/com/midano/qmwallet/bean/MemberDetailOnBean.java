/*
 * Read-only page of members: an Item holds the page count, two totals and a list of merchants
 * whose element class comes from MemberDetailsBean. Only getters exist, so values come through
 * deserialization, with ints 0 and the list null when absent.
 */
package com.midano.qmwallet.bean;

import com.midano.qmwallet.home.model.MemberDetailsBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the member lists (1054, 1123): one page of members and the counts.
 */
public class MemberDetailOnBean implements Serializable {
    private static final long serialVersionUID = 5120837425119375082L;
    private int nResul;
    private String sMessage;
    private Item Data;

    public int getnResul() {
        return nResul;
    }

    public String getsMessage() {
        return sMessage;
    }

    public Item getData() {
        return Data;
    }

    public static class Item implements Serializable {
        private static final long serialVersionUID = -6652791403218837040L;
        private int PageCount;
        /**
         * TotalCount and TotalLevelCount are separate numbers from the reply. Nothing here checks
         * one against the other or against the list's size.
         */
        private int TotalCount;
        /** The number of direct members. */
        private int TotalLevelCount;
        private ArrayList<MemberDetailsBean.DataBean.MerchantBean> Merchant;

        public int getPageCount() {
            return PageCount;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public int getTotalLevelCount() {
            return TotalLevelCount;
        }

        public ArrayList<MemberDetailsBean.DataBean.MerchantBean> getMerchant() {
            return Merchant;
        }
    }
}
