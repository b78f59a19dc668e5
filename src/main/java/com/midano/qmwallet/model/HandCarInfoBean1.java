/*
 * Serializable response shape like HandCarInfoBean, but with Data typed as Item1. Item1 holds
 * PageCount as a String and CarType_URL as a list of HandCarInfoBean.InfoBean1.InfoBean2 objects.
 */
package com.midano.qmwallet.model;

import java.io.Serializable;
import java.util.List;

public class HandCarInfoBean1 implements Serializable{
    private static final long serialVersionUID = 8361098887445953846L;
    private int nResul;
    private String sMessage;
    private Item1 Data;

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

    public Item1 getData() {
        return Data;
    }

    public void setData(Item1 data) {
        Data = data;
    }

    /**
     * Non-static and package-private, so an Item1 can be created only inside this package and only
     * through an existing HandCarInfoBean1, as outer.new Item1(). It keeps a reference to that
     * outer object.
     */
    class Item1 implements Serializable {
        private static final long serialVersionUID = 2627712149346088648L;
        private String PageCount;
        private List<HandCarInfoBean.InfoBean1.InfoBean2> CarType_URL;

        public String getPageCount() {
            return PageCount;
        }

        public void setPageCount(String pageCount) {
            PageCount = pageCount;
        }

        public List<HandCarInfoBean.InfoBean1.InfoBean2> getCarType_URL() {
            return CarType_URL;
        }

        public void setCarType_URL(List<HandCarInfoBean.InfoBean1.InfoBean2> carType_URL) {
            CarType_URL = carType_URL;
        }
    }
}
