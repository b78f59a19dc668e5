/*
 * Holds a pay-channel reply. Its status fields sit beside two lists, Data and Gallerys, and each
 * list entry is a DataBean wrapping one MerchantPassBean. The doubled setters let either
 * capitalisation of nResul and sMessage set the same field. The whole tree is Serializable, so it
 * can be passed on as one object.
 */
package com.midano.qmwallet.home.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The shop's pay channels as JwxfPayWayActivity keeps them: the reply's code and message, and the
 * channel list (Gallerys). The setters exist under both spellings of nResul and sMessage.
 */
public class GalleryBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized objects readable across builds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 3408764930572014213L;
    private int nResul;
    private String sMessage;
    private ArrayList<DataBean> Data;
    /**
     * Either list may be null when the reply lacks it, because no getter supplies an empty
     * default.
     */
    private ArrayList<DataBean> Gallerys;

    public int getnResul() {
        return nResul;
    }

    public void setnResul(int nResul) {
        this.nResul = nResul;
    }

    public void setNResul(int nResul) {
        this.nResul = nResul;
    }

    public String getsMessage() {
        return sMessage;
    }

    public void setsMessage(String sMessage) {
        this.sMessage = sMessage;
    }

    public void setSMessage(String sMessage) {
        this.sMessage = sMessage;
    }

    public ArrayList<DataBean> getData() {
        return Data;
    }

    public void setData(ArrayList<DataBean> data) {
        Data = data;
    }

    public ArrayList<DataBean> getGallerys() {
        return Gallerys;
    }

    public void setGallerys(ArrayList<DataBean> gallerys) {
        Gallerys = gallerys;
    }

    /** One channel entry of the 1060 reply. */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = -1950764251385927045L;
        private MerchantPassBean merchantPass;

        public MerchantPassBean getMerchantPass() {
            return merchantPass;
        }

        public void setMerchantPass(MerchantPassBean merchantPass) {
            this.merchantPass = merchantPass;
        }
    }

    /** The channel: PayType (e.g. Z0, A0), PayClass ("1" or "2") and the URL to pay at. */
    public static class MerchantPassBean implements Serializable {
        private static final long serialVersionUID = 7345032095813461189L;
        /**
         * MerchantPassBean has getters only, so its three values can be set only by writing the
         * fields directly, as a JSON mapper does.
         */
        private String PayType;
        private String PayClass;
        private String PayUrl;

        public String getPayType() {
            return PayType;
        }

        public String getPayClass() {
            return PayClass;
        }

        public String getPayUrl() {
            return PayUrl;
        }
    }
}
