/*
 * Holds the same six card-binding strings as CheckBindInfo under another class name, set once by
 * the constructor.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * @desc 校验绑卡
 */

public class CheckBindOnBean implements Serializable{

    private static final long serialVersionUID = 7358636831943594820L;

    private String merchantName;

    private String idCardNo;
    private String cardNo;

    private String phoneNo;
    private String cardType;
    private String agentID;

    /**
     * Arguments are positional and all strings, so swapping cardNo and phoneNo compiles without
     * complaint.
     */
    public CheckBindOnBean(String merchantName, String idCardNo, String cardNo, String phoneNo, String cardType, String agentID) {
        this.merchantName = merchantName;
        this.idCardNo = idCardNo;
        this.cardNo = cardNo;
        this.phoneNo = phoneNo;
        this.cardType = cardType;
        this.agentID = agentID;
    }
}
