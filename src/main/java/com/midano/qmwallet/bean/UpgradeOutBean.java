/*
 * Exposes the member levels reply through getters only: no setter or constructor assigns the
 * fields, so in code an instance can only be read. nResul and sMessage give the status, and Data
 * lists one RecomMemberLevelBean per level.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Member levels reply (1061): one entry per level with its price and rates.
 */
public class UpgradeOutBean implements Serializable {
    private static final long serialVersionUID = -6418392036655129177L;
    private int nResul;
    private String sMessage;
    private ArrayList<RecomMemberLevelBean> Data;

    public int getnResul() {
        return nResul;
    }

    public String getsMessage() {
        return sMessage;
    }

    public ArrayList<RecomMemberLevelBean> getData() {
        return Data;
    }

    /**
     * One level: a name, three int values, and three rates stored as doubles so that fractional
     * rates keep their decimals. An int or double that is never set reads 0 rather than null.
     */
    public static class RecomMemberLevelBean implements Serializable {
        private static final long serialVersionUID = 2230518472916457716L;
        private String Name;
        private int LevelType;
        private int LevelStandard;
        private int LevelValue;
        private double RateK0;
        private double RateQ0;
        private double RateZ0;

        public String getName() {
            return Name;
        }

        public int getLevelType() {
            return LevelType;
        }

        public int getLevelStandard() {
            return LevelStandard;
        }

        public int getLevelValue() {
            return LevelValue;
        }

        public double getRateK0() {
            return RateK0;
        }

        public double getRateQ0() {
            return RateQ0;
        }

        public double getRateZ0() {
            return RateZ0;
        }
    }
}
