/*
 * Holds a result code, a message and an Item payload with a page count and a list. The list's
 * element type, GraphicSharing2, is nested in FriendDataBean.DataBean from the friends package.
 * Item is a non-static inner class and is built as outer.new Item().
 */
package com.midano.qmwallet.bean;

import com.midano.qmwallet.friends.FriendDataBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendOutBean  implements Serializable{

    private int nResul;
    private String sMessage;
    private Item Data;
    private static final long serialVersionUID = 1820917547868482361L;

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

    public void setData(Item data) {
        Data = data;
    }

    public class Item implements Serializable {

        private int PageCount;
        /**
         * Null until set. For this bean to serialize, every element in the list must be
         * Serializable too, or writing fails with NotSerializableException.
         */
        private ArrayList<FriendDataBean.DataBean.GraphicSharing2> GraphicSharing;
        private static final long serialVersionUID = -257850520287609866L;

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int pageCount) {
            PageCount = pageCount;
        }

        public ArrayList<FriendDataBean.DataBean.GraphicSharing2> getGraphicSharing() {
            return GraphicSharing;
        }

        public void setGraphicSharing(ArrayList<FriendDataBean.DataBean.GraphicSharing2> graphicSharing) {
            GraphicSharing = graphicSharing;
        }
    }
}
