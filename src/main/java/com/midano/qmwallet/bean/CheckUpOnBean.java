/*
 * Carries a version-check request: transaction type and key, a long time span, an int user type,
 * the app version string and an int agent id.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class CheckUpOnBean implements Serializable{

    private static final long serialVersionUID = 8517009820141938363L;
    private String TransType;//    CheckAndroidVersion   此处对应的值为CheckAndroidVersion
    private String TransKey;//就是返回的一个加密字符串。。。。。
    /**
     * Held as a long, so tick counts too large for an int fit without overflow.
     */
    private long TrasnTimeSpan;//System.DateTime.Now.Ticks;
    private int Type;   //用户类型
    private String VersionNumber;//： 此处为App版本号
    private int AgentID;//代理商编号

    public CheckUpOnBean(String transType, String transKey, long trasnTimeSpan, int type, String versionNumber, int agentID) {
        TransType = transType;
        TransKey = transKey;
        TrasnTimeSpan = trasnTimeSpan;
        Type = type;
        VersionNumber = versionNumber;
        AgentID = agentID;
    }
}
