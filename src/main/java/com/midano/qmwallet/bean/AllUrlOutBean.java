/*
 * Holds one untyped HashMap, UrlData, behind a getter and setter, so callers cast its keys and
 * values themselves.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.HashMap;

public class AllUrlOutBean implements Serializable{

    private static final long serialVersionUID = -2383660358076053223L;
    private HashMap UrlData;

    public HashMap getUrlData() {
        return UrlData;
    }

    public void setUrlData(HashMap UrlData) {
        this.UrlData = UrlData;
    }
}
