/*
 * Read-only reply holding pay channels as GalleryBean.DataBean items in an ArrayList. Serializing
 * it also serializes every item, so that element class must stay Serializable. Data is null when
 * absent, and nResul is then 0.
 */
package com.midano.qmwallet.bean;

import com.midano.qmwallet.home.model.GalleryBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pay channels for the shop (1060 with JwxfPayOnBean); each entry is a GalleryBean.DataBean.
 */
public class GalleryOutBean implements Serializable {
    private static final long serialVersionUID = -6862314150298375318L;
    private int nResul;
    private String sMessage;
    private ArrayList<GalleryBean.DataBean> Data;

    public int getnResul() {
        return nResul;
    }

    public String getsMessage() {
        return sMessage;
    }

    public ArrayList<GalleryBean.DataBean> getData() {
        return Data;
    }
}
