/*
 * Serializable group of one int, ExecPro, and seven Strings, all set together by the constructor,
 * with no accessors.
 */
package com.midano.qmwallet.model;

import java.io.Serializable;

public class HandCarCommitBean implements Serializable{
    private static final long serialVersionUID = -1200366047932366428L;
    private int ExecPro;
    private String merchantNo;
    private String carType;
    private String name;
    private String phoneNumber;
    private String idCardNumber;
    private String address;
    private String carId;

    /**
     * Seven String parameters follow execPro, so mixing up their order, e.g. name and phoneNumber,
     * still compiles.
     */
    public HandCarCommitBean(int execPro, String merchantNo, String carType, String name, String phoneNumber, String idCardNumber, String address, String carId) {
        ExecPro = execPro;
        this.merchantNo = merchantNo;
        this.carType = carType;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.idCardNumber = idCardNumber;
        this.address = address;
        this.carId = carId;
    }
}
