/*
 * Holds a page of messages: DataBean pairs the page count with a list of SmsPushDetailBean items.
 * Getters and setters exist at every level, so the tree can be parsed or built in code. All of it
 * is Serializable, so a single message can travel as an extra. Missing values leave nPageCount and
 * the flags at 0 and the list null.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Message list reply (1028): Data holds the page count and the messages.
 */
public class MessageOutBean implements Serializable {
    private static final long serialVersionUID = 2871546013358802216L;
    private int nResul;
    private String sMessage;
    private DataBean Data;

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = -4409873153367512080L;
        /**
         * When absent it reads 0 rather than 1, so any comparison of a page number against it must
         * allow for a count of 0.
         */
        private int nPageCount;//总页数
        /**
         * The getter returns this same list, so callers that change or remove items through it
         * change the bean; it is null when absent.
         */
        private List<SmsPushDetailBean> SmsPushDetail;

        public int getnPageCount() {
            return nPageCount;
        }

        public void setnPageCount(int nPageCount) {
            this.nPageCount = nPageCount;
        }

        public List<SmsPushDetailBean> getSmsPushDetail() {
            return SmsPushDetail;
        }

        public void setSmsPushDetail(List<SmsPushDetailBean> smsPushDetail) {
            SmsPushDetail = smsPushDetail;
        }
    }

    /**
     * One message; passed to InfoDetailActivity as a Serializable extra.
     */
    public static class SmsPushDetailBean implements Serializable {
        private static final long serialVersionUID = 6693527034819245117L;
        private int SMSPushID;
        private String MessTitle;
        private String MessContent;
        /**
         * NotifyTime stays text, so formatting or sorting by time needs the caller to parse it.
         */
        private String NotifyTime;
        /**
         * A missing key leaves 0, so a test for 1 treats such a message as read.
         */
        private int IsNotifyAll;//1 未读

        public int getSMSPushID() {
            return SMSPushID;
        }

        public void setSMSPushID(int SMSPushID) {
            this.SMSPushID = SMSPushID;
        }

        public String getMessTitle() {
            return MessTitle;
        }

        public void setMessTitle(String messTitle) {
            MessTitle = messTitle;
        }

        public String getMessContent() {
            return MessContent;
        }

        public void setMessContent(String messContent) {
            MessContent = messContent;
        }

        public String getNotifyTime() {
            return NotifyTime;
        }

        public void setNotifyTime(String notifyTime) {
            NotifyTime = notifyTime;
        }

        public int getIsNotifyAll() {
            return IsNotifyAll;
        }

        public void setIsNotifyAll(int isNotifyAll) {
            IsNotifyAll = isNotifyAll;
        }
    }
}
