/*
 * Models a paged car-type reply: Data is an Item1 holding PageCount and a list of
 * HandCarInfoBean.InfoBean1.InfoBean2, beside an int nResul and a String sMessage.
 */
package com.midano.qmwallet.bean;

import com.midano.qmwallet.model.HandCarInfoBean;

import java.io.Serializable;
import java.util.List;

public class CarListOutBean implements Serializable {

    private static final long serialVersionUID = -426502391974845881L;
    private Item1 Data;
    private int nResul;
    private String sMessage;

    public Item1 getData() {
        return Data;
    }

    public void setData(Item1 Data) {
        this.Data = Data;
    }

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

    /**
     * Item1 declares no serialVersionUID, so Java serialization derives one from its shape and any
     * member change alters it; as a non-static inner class it also carries its enclosing
     * CarListOutBean.
     */
    public class Item1 implements Serializable{

        private int PageCount;
        private List<HandCarInfoBean.InfoBean1.InfoBean2> CarType_URL;

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int PageCount) {
            this.PageCount = PageCount;
        }

        public List<HandCarInfoBean.InfoBean1.InfoBean2> getCarType_URL() {
            return CarType_URL;
        }

        public void setCarType_URL(List<HandCarInfoBean.InfoBean1.InfoBean2> CarType_URL) {
            this.CarType_URL = CarType_URL;
        }
    }
}
