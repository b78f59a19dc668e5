/*
 * Read-only reply holding a list of AdressOutBean addresses beside the nResul code and sMessage.
 * Data is declared as List, so serializing needs both the actual list and its AdressOutBean items
 * to be Serializable.
 */
package com.midano.qmwallet.bean;

import com.midano.qmwallet.model.AdressOutBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of 1099: the merchant's shipping addresses.
 */
public class JwxfAdressOutBean implements Serializable {
    private static final long serialVersionUID = -3035317208843950261L;
    private int nResul;
    private String sMessage;
    private List<AdressOutBean> Data;

    public int getnResul() {
        return nResul;
    }

    public String getsMessage() {
        return sMessage;
    }

    public List<AdressOutBean> getData() {
        return Data;
    }
}
