/*
 * Wraps a response of nResul, sMessage and a single item holding PageCount and a list of video
 * entries. Accessors on both levels pass values straight through, so Data and the Video list stay
 * null until set.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoOutBean implements Serializable {
    private static final long serialVersionUID = 3051668567917624827L;

    private int nResul;
    private String sMessage;
    private item Data;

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

    public item getData() {
        return Data;
    }

    public void setData(item data) {
        Data = data;
    }

    /**
     * item is an inner class, so each instance needs an enclosing VideoOutBean, and Java
     * serialization of an item also writes that enclosing bean.
     */
    public class item implements Serializable {
        private int PageCount;
        /**
         * This list is typed with VideoTeachOutBean.Video, not with the nested Video class
         * declared below. The two are distinct types.
         */
        private ArrayList<VideoTeachOutBean.Video> Video;

        public ArrayList<VideoTeachOutBean.Video> getVideo() {
            return Video;
        }

        public void setVideo(ArrayList<VideoTeachOutBean.Video> video) {
            Video = video;
        }

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int pageCount) {
            PageCount = pageCount;
        }

        /**
         * This nested Video has only private fields and no accessors, so its values are reachable
         * only through reflection or serialization.
         */
        public class Video implements Serializable {
            private static final long serialVersionUID = -1626273511654636631L;

            private String AddTime;
            private int ID;
            private String Title;
            private String VidelUrl;
            private String Describe;
            private String ImgUrl;
        }
    }
}
