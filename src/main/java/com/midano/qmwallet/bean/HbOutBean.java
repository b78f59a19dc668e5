/*
 * Holds a result code, a message and a Data object with two lists, records and frozens. Both lists
 * use one row type, Item, which has a name string, a double amount and a type string. Item and
 * Data are both non-static inner classes of this bean, so each one needs an outer instance to be
 * created.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HbOutBean implements Serializable{

    private static final long serialVersionUID = 5175252854093583704L;
    private int nResul;
    private String sMessage;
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

    public HbOutBean.Data getData() {
        return Data;
    }

    public void setData(HbOutBean.Data data) {
        Data = data;
    }

    /**
     * Declared before Data but reached only through Data's lists. Money reads 0.0 and the two
     * Strings read null until set.
     */
    public class Item implements Serializable {

        private String SourceName;
        private double Money;
        private String Type;
        private static final long serialVersionUID = -3575671455230471649L;

        public String getSourceName() {
            return SourceName;
        }

        public void setSourceName(String SourceName) {
            this.SourceName = SourceName;
        }

        public double getMoney() {
            return Money;
        }

        public void setMoney(double Money) {
            this.Money = Money;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }
    }

    public class Data implements Serializable {

        /**
         * records and frozens start null and are independent of each other. The getters return the
         * stored lists themselves, so clearing one through its getter empties the list inside the
         * bean.
         */
        private ArrayList<Item> records;
        private ArrayList<Item> frozens;
        private static final long serialVersionUID = -1873183991483329858L;

        public ArrayList<Item> getRecords() {
            return records;
        }

        public void setRecords(ArrayList<Item> records) {
            this.records = records;
        }

        public ArrayList<Item> getFrozens() {
            return frozens;
        }

        public void setFrozens(ArrayList<Item> frozens) {
            this.frozens = frozens;
        }
    }
}
