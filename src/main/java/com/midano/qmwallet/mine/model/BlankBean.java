/*
 * Serializable bank-list reply whose only reader is getData; the result code and message fields
 * have no getters.
 */
package com.midano.qmwallet.mine.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of 1006: the banks to choose from, each with its name and code.
 */
public class BlankBean implements Serializable {
    private static final long serialVersionUID = 1638845620283471795L;
    private int nResul;
    private String sMessage;
    private List<DataBean> Data;

    /**
     * Null when the reply had no Data, because nothing here gives the field a default.
     */
    public List<DataBean> getData() {
        return Data;
    }

    /**
     * No setters or constructor arguments, so the values arrive only through deserialization.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = -5002315957014958305L;
        private String bankname;
        private String bankcode;

        public String getBankname() {
            return bankname;
        }

        public String getBankcode() {
            return bankcode;
        }
    }
}
