/*
 * Holds four strings, operaType, phone, type and agentId, set together in the one constructor;
 * there are no getters or setters, so the values can be read back only through serialization or
 * reflection.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * 随机码的入参
 * description： RandomCodeOnBean.java
 */

public class RandomCodeOnBean implements Serializable {
    private static final long serialVersionUID = 7554693404513835849L;
    private String operaType;
    private String phone;
    private String type;
    private String agentId;

    public RandomCodeOnBean(String operaType, String phone, String type, String agentId) {
        this.operaType = operaType;
        this.phone = phone;
        this.type = type;
        this.agentId = agentId;
    }
}
