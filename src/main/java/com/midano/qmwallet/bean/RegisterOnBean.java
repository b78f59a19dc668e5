/*
 * Holds six strings in capitalized fields, set only through the constructor. Every parameter is a
 * String, so swapping two of them, for example password and phoneNumber, still compiles, and the
 * values land in the wrong fields.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * 注册入参数据
 * description： RegisterOnBean.java
 */

public class RegisterOnBean implements Serializable {
    private static final long serialVersionUID = 9207732487966525020L;
    private String Password;
    private String PhoneNumber;
    private String RecommendNo;
    private String Type;
    private String ReserveNumber;
    private String AgentID;

    public   RegisterOnBean(String password, String phoneNumber, String recommendNo, String type, String reserveNumber, String agentID) {
        Password = password;
        PhoneNumber = phoneNumber;
        RecommendNo = recommendNo;
        Type = type;
        ReserveNumber = reserveNumber;
        AgentID = agentID;
    }
}
