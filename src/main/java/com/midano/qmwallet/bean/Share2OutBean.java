/*
 * Reply holder for the share posters: nResul and sMessage carry the status and message, and Data
 * holds one nested Data entry per poster with its two picture addresses. Every field has a getter
 * and setter, and the list stays null until it is set, so check it before iterating.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Share posters reply (1110): each entry has a big and a small picture URL.
 */
public class Share2OutBean implements Serializable {
    private static final long serialVersionUID = -2196418350527740964L;
    private int nResul;
    private String sMessage;
    private ArrayList<Data> Data;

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

    public ArrayList<Data> getData() {
        return Data;
    }

    public void setData(ArrayList<Data> data) {
        Data = data;
    }

    /**
     * The nested type is static, so entries can be created and serialized without an outer reply
     * object.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 8075593123346090327L;
        private String BigPic;
        private String SmallPic;

        public String getBigPic() {
            return BigPic;
        }

        public void setBigPic(String bigPic) {
            BigPic = bigPic;
        }

        public String getSmallPic() {
            return SmallPic;
        }

        public void setSmallPic(String smallPic) {
            SmallPic = smallPic;
        }
    }
}
