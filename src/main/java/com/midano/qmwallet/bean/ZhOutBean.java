/*
 * Models a paged response: nResul, sMessage and UrlVersion at the top, then a Data object with
 * PageCount and a bank_stlno list of Item rows of string bank attributes. A reader goes getData(),
 * then getBank_stlno(), then each Item's getters, and every step can yield null because no field
 * has a default. Data and Item are inner classes, so instances are made only through an enclosing
 * ZhOutBean.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ZhOutBean implements Serializable {
    private static final long serialVersionUID = -5173748189900096540L;

    private int nResul;
    private String sMessage;
    private String UrlVersion;
    /**
     * Field and type share the name Data; in setData the plain name Data refers to this field,
     * which is why the assignment needs no this prefix.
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

    public String getUrlVersion() {
        return UrlVersion;
    }

    public void setUrlVersion(String urlVersion) {
        UrlVersion = urlVersion;
    }

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    /**
     * Serializing a Data instance on its own also writes its hidden reference to the enclosing
     * ZhOutBean.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = -8851219046411239406L;

        private int PageCount;
        /**
         * The list is stored and returned by reference, so an Item added through getBank_stlno()
         * becomes part of this Data; PageCount is not derived from the list size and must be set
         * separately.
         */
        private ArrayList<Item> bank_stlno;

        public ArrayList<Item> getBank_stlno() {
            return bank_stlno;
        }

        public void setBank_stlno(ArrayList<Item> bank_stlno) {
            this.bank_stlno = bank_stlno;
        }

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int pageCount) {
            PageCount = pageCount;
        }
    }

    /**
     * Item is declared in ZhOutBean, not in Data, so it is created as an outer ZhOutBean's new
     * Item() even though Data holds the list of them.
     */
    public class Item implements Serializable {
        private static final long serialVersionUID = -1864115213940397124L;

        /**
         * All nine values, the Id included, are Strings, so codes such as BANK_CODE or OPEN_STLNO
         * keep leading zeros exactly as received.
         */
        private String Id;
        private String OPEN_STLNO;
        private String BANK_NAME;
        private String BANK_CODE;
        private String BANK_FLAG;
        private String PROV;
        private String CITY;
        private String BANK;
        private String ZF_CODE;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getOPEN_STLNO() {
            return OPEN_STLNO;
        }

        public void setOPEN_STLNO(String OPEN_STLNO) {
            this.OPEN_STLNO = OPEN_STLNO;
        }

        public String getBANK_NAME() {
            return BANK_NAME;
        }

        public void setBANK_NAME(String BANK_NAME) {
            this.BANK_NAME = BANK_NAME;
        }

        public String getBANK_CODE() {
            return BANK_CODE;
        }

        public void setBANK_CODE(String BANK_CODE) {
            this.BANK_CODE = BANK_CODE;
        }

        public String getBANK_FLAG() {
            return BANK_FLAG;
        }

        public void setBANK_FLAG(String BANK_FLAG) {
            this.BANK_FLAG = BANK_FLAG;
        }

        public String getPROV() {
            return PROV;
        }

        public void setPROV(String PROV) {
            this.PROV = PROV;
        }

        public String getCITY() {
            return CITY;
        }

        public void setCITY(String CITY) {
            this.CITY = CITY;
        }

        public String getBANK() {
            return BANK;
        }

        public void setBANK(String BANK) {
            this.BANK = BANK;
        }

        public String getZF_CODE() {
            return ZF_CODE;
        }

        public void setZF_CODE(String ZF_CODE) {
            this.ZF_CODE = ZF_CODE;
        }
    }
}
