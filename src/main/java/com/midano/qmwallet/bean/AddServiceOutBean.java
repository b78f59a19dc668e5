/*
 * Holds one server reply: a result code, a message and a string payload, with a getter and a
 * setter for each.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * Value-added service reply (1119); Data is the URL to open.
 */
public class AddServiceOutBean implements Serializable {
    /**
     * Kept fixed so that serialized copies stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 3519204872361709475L;
    private int nResul;
    private String sMessage;
    private String Data;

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

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
}
