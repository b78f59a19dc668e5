/*
 * Models a paged reply: an int nResul and a String sMessage sit beside Data, an Item holding
 * PageCount and a list of CarHnadRecordBean records.
 */
package com.midano.qmwallet.bean;

import com.midano.qmwallet.model.CarHnadRecordBean;

import java.io.Serializable;
import java.util.List;

public class ApplyRecordOutBean implements Serializable{

    private static final long serialVersionUID = -3849885473857016642L;

    private int nResul;
    private String sMessage;
    private Item Data;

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

    public Item getData() {
        return Data;
    }

    public void setData(Item Data) {
        this.Data = Data;
    }

    /**
     * Item is a non-static inner class, so each instance keeps a reference to an enclosing
     * ApplyRecordOutBean, and Java serialization writes that outer object too.
     */
    public class Item implements Serializable{

        private static final long serialVersionUID = 8661941626994345688L;
        private int PageCount;
        private List<CarHnadRecordBean> CarList;

        /**
         * Returns the stored list itself, so changes made by the caller show up in this bean.
         */
        public List<CarHnadRecordBean> getCarList() {
            return CarList;
        }

        public void setCarList(List<CarHnadRecordBean> CarList) {
            this.CarList = CarList;
        }

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int PageCount) {
            this.PageCount = PageCount;
        }
    }
}
