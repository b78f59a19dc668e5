/*
 * Holds a member-information reply: nResul and sMessage are the status, and Data is the payload.
 * Data can be written but never read back. Code that needs the payload therefore stores a DataBean
 * through setDataBean and reads it with getDataBean. Inside DataBean the same split holds: the
 * server's RecomMemberLevel can only be set, while list, the levels shown, has both a getter and a
 * setter.
 */
package com.midano.qmwallet.home.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Member information of a merchant: its member count, trade amount and the member levels.
 * Data is the payload as the server sends it; dataBean is the one the screens fill and read.
 */
public class MemberInfoBean implements Serializable {
    private static final long serialVersionUID = 4518810305619270013L;
    /**
     * getnResul is the only status read. sMessage has setters but no getter.
     */
    private int nResul;
    private String sMessage;
    private DataBean Data;
    private DataBean dataBean;

    public int getnResul() {
        return nResul;
    }

    /**
     * setNResul and the two sMessage setters let either capitalisation of a key reach the same
     * field.
     */
    public void setNResul(int nResul) {
        this.nResul = nResul;
    }

    public void setsMessage(String sMessage) {
        this.sMessage = sMessage;
    }

    public void setSMessage(String sMessage) {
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
        private static final long serialVersionUID = -6187313419651930024L;
        /**
         * MerchantCount and TransMoney have setters only, so nothing here reads them back.
         */
        private int MerchantCount;
        private double TransMoney;
        /**
         * RecomMemberLevel is written through setRecomMemberLevel. getList returns the separate
         * list field, which stays null until setList runs.
         */
        private ArrayList<RecomMemberLevelBean> RecomMemberLevel;
        /** The levels shown (filled by the screen). */
        private ArrayList<RecomMemberLevelBean> list;

        public void setMerchantCount(int merchantCount) {
            MerchantCount = merchantCount;
        }

        public void setTransMoney(double transMoney) {
            TransMoney = transMoney;
        }

        public void setRecomMemberLevel(ArrayList<RecomMemberLevelBean> recomMemberLevel) {
            RecomMemberLevel = recomMemberLevel;
        }

        public ArrayList<RecomMemberLevelBean> getList() {
            return list;
        }

        public void setList(ArrayList<RecomMemberLevelBean> list) {
            this.list = list;
        }

        /**
         * One member level: its name, type, value (1, 2, ... 6, 7, 8), price (LevelStandard) and
         * rate.
         */
        public static class RecomMemberLevelBean implements Serializable {
            private static final long serialVersionUID = 7733105392616146825L;
            private String Name;
            private int LevelType;
            private int LevelValue;
            private int LevelStandard;
            /**
             * Every level field defaults to 0, 0.0 or null when its key is missing from the reply.
             */
            private double Rate;

            public String getName() {
                return Name;
            }

            public int getLevelType() {
                return LevelType;
            }

            public int getLevelValue() {
                return LevelValue;
            }

            public int getLevelStandard() {
                return LevelStandard;
            }

            public double getRate() {
                return Rate;
            }
        }
    }
}
