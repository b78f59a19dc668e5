/*
 * Read-only reply with getters only: a code, a message and a list of DataBean channels, each a
 * name and a routing type as text. All values come through deserialization, and Data is null when
 * absent.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the card-reader channel list (1113): nResul 1 is success, Data the merchant's MPOS
 * channels.
 */
public class MposOutBean implements Serializable {
    private static final long serialVersionUID = 7315548870224614031L;
    private int nResul;
    private String sMessage;
    private List<DataBean> Data;

    public int getnResul() {
        return nResul;
    }

    public String getsMessage() {
        return sMessage;
    }

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * One channel: its name and routing type (for example "3001").
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = -4925021537262186720L;
        private String Name;
        /**
         * RoutingType is text, so match it with equals, as in "3001".equals(...), not ==.
         */
        private String RoutingType;

        public String getName() {
            return Name;
        }

        public String getRoutingType() {
            return RoutingType;
        }
    }
}
