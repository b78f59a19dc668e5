/*
 * Holds an int type, a version string, an int agent id and a urlVersion string, all set by the
 * constructor.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class CheckVersionOnBean implements Serializable{

    private static final long serialVersionUID = 4542308812550232086L;
    private int type;
    private String versionNum;
    private int agentID;
    private String urlVersion;

    public CheckVersionOnBean(int type, String versionNum, int agentID, String urlVersion) {
        this.type = type;
        this.versionNum = versionNum;
        this.agentID = agentID;
        this.urlVersion = urlVersion;
    }
}
