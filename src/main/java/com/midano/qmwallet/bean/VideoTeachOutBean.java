/*
 * Reply holder for one page of tutorial videos: nResul and sMessage give the status, and Data is
 * an Item whose PageCount gives the number of pages and whose Video list holds this page's
 * entries. Video has getters only for the title, address, description and picture; AddTime and ID
 * are kept with the entry but have no accessor.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Tutorial videos (1059): Data holds the page count and one page of videos.
 */
public class VideoTeachOutBean implements Serializable {
    private static final long serialVersionUID = 8176540321968452791L;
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

    public void setData(Item data) {
        Data = data;
    }

    /**
     * Page wrapper: PageCount is an int, so it reads 0 when it is never set, while the Video list
     * stays null until set, so check both before walking the results.
     */
    public static class Item implements Serializable {
        private static final long serialVersionUID = -4305316734407526640L;
        private int PageCount;
        private ArrayList<Video> Video;

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int pageCount) {
            PageCount = pageCount;
        }

        public ArrayList<Video> getVideo() {
            return Video;
        }

        public void setVideo(ArrayList<Video> video) {
            Video = video;
        }
    }

    public static class Video implements Serializable {
        private static final long serialVersionUID = -1626273511654636632L;
        private String AddTime;
        private int ID;
        private String Title;
        private String VidelUrl;
        private String Describe;
        private String ImgUrl;

        public String getTitle() {
            return Title;
        }

        public String getVidelUrl() {
            return VidelUrl;
        }

        public String getDescribe() {
            return Describe;
        }

        public String getImgUrl() {
            return ImgUrl;
        }
    }
}
